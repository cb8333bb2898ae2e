/*
 * Pack event for a failed chunk transfer. PackEvent receives the first code and message, and this
 * class keeps a second code, the bytes transferred and the pack name.
 */
package app.oblanex;

public final class ChunkTransferFailure extends PackEvent {
    public final int errorCode;
    public final long bytesTransferred;
    public final String packName;

    public ChunkTransferFailure(final int errorCode1, final String message, final int errorCode2,
                                final long bytesTransferred1, final String packName1) {
        super(errorCode1, message);
        errorCode = errorCode2;
        bytesTransferred = bytesTransferred1;
        packName = packName1;
    }
}

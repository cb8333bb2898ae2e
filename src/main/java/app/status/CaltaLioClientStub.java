/*
 * Serves the client side of a Binder IPC interface. onTransact checks the interface token,
 * dispatches on the transaction code and casts itself to ClientServiceImpl to reach the apiService
 * components: core crypto, VPN controller, key store, cert manager and IPC state. Every handled
 * request writes a no-exception header, then each returned object as a presence int of 1 followed
 * by its fields, which is the layout ParcelUtils.readParcelable expects. Node, user, start, stop
 * and key-removal requests first check isDstInstalled. Start, stop and key removal block the
 * calling binder thread while they wait for a state change.
 */
package app.status;

import static ru.meldator.vipnetandroidclient.ipc.CaltaLioClientApiService.logger;

import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;

import async2.AwaitResult;
import async2.TaskRunningAwait;
import app.audit.AnalyticsEvent;
import app.connection.ResultCode;
import app.connection.ServiceState;
import app.core.DeviceIdHolder;
import app.di.VpnController;
import di.VpnException;
import de.greenrobot.event.EventBus;
import app.monitor2.StatusAwaiter;
import app.monitor2.StatusChangedEvent;
import app.monitor2.StatusMonitor;
import app.network.ResultCodes;
import provider.ContentAuthority;
import app.sip.SipContacts;
import vpn.task.HostRecord;

import java.io.File;
import java.io.InputStream;

import ru.meldator.vipnetandroidclient.ipc.CaltaLioClientApiService.ClientServiceImpl;
import ru.meldator.vipnetandroidclient.main.Utils;
import ru.meldator.vipnetandroidclient.services.CaltaLioService;

public abstract class CaltaLioClientStub extends Binder implements IInterface {
    /**
     * Interface token. enforceInterface requires incoming calls to carry it, and
     * INTERFACE_TRANSACTION returns it, so a client proxy must write exactly this string.
     */
    private static final String DESCRIPTOR = "ru.meldator.caltalio.client.ICaltaLioClientService";
    /**
     * The onTransact switch keys on these transaction codes, so a client proxy has to use the same
     * numbering for each call.
     */
    private static final int TRANSACTION_GET_STATUS = 1;
    private static final int TRANSACTION_INSTALL_KEYS = 2;
    private static final int TRANSACTION_REMOVE_KEYS = 3;
    private static final int TRANSACTION_GET_NODE_INFO = 4;
    private static final int TRANSACTION_START_VPN = 5;
    private static final int TRANSACTION_STOP_VPN = 6;
    private static final int TRANSACTION_ENCRYPT_BLOB = 7;
    private static final int TRANSACTION_DECRYPT_BLOB = 8;
    private static final int TRANSACTION_GET_DEVICE_ID = 9;
    private static final int TRANSACTION_GET_USER_ID = 10;
    private static final int TRANSACTION_GET_EX_USER_INFO = 11;
    private static final int TRANSACTION_IS_CIPHER_SUITE_SUPPORTED = 12;
    private static final int TRANSACTION_ENCRYPT_BLOB_EX = 13;
    private static final int TRANSACTION_DECRYPT_BLOB_EX = 14;
    private static final int TRANSACTION_IS_UI_RESTRICTED = 15;
    private static final int TRANSACTION_SET_UI_RESTRICTED = 16;
    private static final int TRANSACTION_REQ_OPEN_COMMUNICATION_WITH_CONTACTS = 17;

    /**
     * attachInterface registers this object under DESCRIPTOR, so an in-process queryLocalInterface
     * with that token returns it directly instead of a proxy.
     */
    public CaltaLioClientStub() {
        this.attachInterface(this, DESCRIPTOR);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    /**
     * Looks up every package that shares the calling uid and matches the claimed name against
     * them. A null name or a null package list yields false, so the caller cannot claim a package
     * it does not own.
     */
    private static boolean isPackageOfCaller(ClientServiceImpl impl, String packageName) {
        String[] packages = impl.apiService.getPackageManager().getPackagesForUid(Binder.getCallingUid());
        if (packages == null || packageName == null) {
            return false;
        }
        for (String p : packages) {
            if (packageName.equals(p)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // The range 1..0xFFFFFF is Binder's FIRST_CALL_TRANSACTION..LAST_CALL_TRANSACTION. System
        // codes such as INTERFACE_TRANSACTION fall outside it and carry no token, so they skip the
        // check.
        if (code >= 1 && code <= 16777215) {
            data.enforceInterface(DESCRIPTOR);
        }

        switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Every case below casts this to ClientServiceImpl, so the stub only works when that
            // subclass is the concrete instance.
            case TRANSACTION_ENCRYPT_BLOB: {
                long symKeyId = data.readLong();
                DataBlob plainBlob = (DataBlob) ParcelUtils.readParcelable(data, DataBlob.CREATOR);
                ClientServiceImpl impl = (ClientServiceImpl) this;
                int[] status = new int[1];

                // encryptBlob reports its native status through the one-element array used as an
                // out-parameter. The plain variant passes cipher suite 0, while the Ex variant
                // passes the caller's suite.
                byte[] cipherBytes = impl.apiService.coreService.encryptBlob(0, symKeyId, plainBlob.data, status);

                // The status from the core service is mapped through ResultCodes.toInternalCode
                // before it is wrapped. The code then travels as its name (see
                // ResultStatus.writeToParcel).
                ResultStatus resultStatus = ResultStatus.withCode(ResultCodes.toInternalCode(status[0]));

                reply.writeNoException();
                // The presence flag 1 precedes each parcelable so the client can read it with
                // ParcelUtils.readParcelable.
                reply.writeInt(1);
                resultStatus.writeToParcel(reply, 1);

                // The presence flag, explicit length and byte array reproduce
                // DataBlob.writeToParcel's layout, so the client reads the ciphertext back as a
                // DataBlob.
                reply.writeInt(1);
                reply.writeInt(cipherBytes.length);
                reply.writeByteArray(cipherBytes);

                return true;
            }
            case TRANSACTION_DECRYPT_BLOB: {
                long symKeyId = data.readLong();
                DataBlob cipherBlob = (DataBlob) ParcelUtils.readParcelable(data, DataBlob.CREATOR);
                ClientServiceImpl impl = (ClientServiceImpl) this;
                int[] status = new int[1];

                byte[] plainBytes = impl.apiService.coreService.decryptBlob(0, symKeyId, cipherBlob.data, status);
                ResultStatus resultStatus = ResultStatus.withCode(ResultCodes.toInternalCode(status[0]));

                reply.writeNoException();
                reply.writeInt(1);
                resultStatus.writeToParcel(reply, 1);

                reply.writeInt(1);
                reply.writeInt(plainBytes.length);
                reply.writeByteArray(plainBytes);

                return true;
            }
            case TRANSACTION_GET_DEVICE_ID: {
                String deviceId = DeviceIdHolder.getDeviceId();

                reply.writeNoException();
                // A null device id is sent as presence flag 0 with no string, and the client reads
                // that as null.
                if (deviceId != null) {
                    reply.writeInt(1);
                    TextUtils.writeToParcel(deviceId, reply, 1);
                } else {
                    reply.writeInt(0);
                }

                return true;
            }
            case TRANSACTION_GET_USER_ID: {
                ClientServiceImpl impl = (ClientServiceImpl) this;

                long userId = impl.apiService.ipcState.getUserId();

                reply.writeNoException();
                reply.writeLong(userId);

                return true;
            }
            case TRANSACTION_GET_EX_USER_INFO: {
                long userId = data.readLong();
                // These defaults match UserInfo's field defaults. The reply is therefore a valid
                // UserInfo even when the lookup fails or is skipped.
                long outUserId = -1;
                String outUserName = "UNKNOWN_USER";
                long[] outGroupIds = new long[0];

                ClientServiceImpl impl = (ClientServiceImpl) this;

                ResultStatus status;

                logger.info("Request user info for {}", Long.toHexString(userId));
                if (!impl.apiService.vpnController.isDstInstalled()) {
                    logger.info("Request user info response: keys not installed");
                    status = ResultStatus.withCode(4);
                } else {
                    UserInfo userInfo = impl.apiService.ipcState.getUserInfoById(userId);
                    outUserId = userInfo.userId;
                    // The IPC state signals "no such user" by returning a record whose userId is
                    // -1. In that case the name and groups keep their defaults and status 15 is
                    // returned.
                    if (-1 == outUserId) {
                        status = ResultStatus.withCode(15);
                    } else {
                        outUserName = userInfo.userName;
                        outGroupIds = userInfo.groupIds;
                        status = ResultStatus.withCode(1);
                    }
                }

                reply.writeNoException();

                reply.writeInt(1);
                status.writeToParcel(reply, 1);

                // The field order (id, name, group count, then each id) mirrors
                // UserInfo.writeToParcel, so the client can parse it with UserInfo.CREATOR.
                reply.writeInt(1);
                reply.writeLong(outUserId);
                reply.writeString(outUserName);
                reply.writeInt(outGroupIds.length);
                for (long id : outGroupIds) {
                    reply.writeLong(id);
                }

                return true;
            }
            case TRANSACTION_IS_CIPHER_SUITE_SUPPORTED: {
                long cipherSuite = data.readLong();

                ClientServiceImpl impl = (ClientServiceImpl) this;

                boolean result = impl.apiService.coreService
                        .isCipherSuiteSupported(cipherSuite);

                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);

                return true;
            }
            case TRANSACTION_ENCRYPT_BLOB_EX: {
                long cipherSuite = data.readLong();
                long symKeyId = data.readLong();
                DataBlob plainBlob = (DataBlob) ParcelUtils.readParcelable(data, DataBlob.CREATOR);
                ClientServiceImpl impl = (ClientServiceImpl) this;
                int[] status = new int[1];

                byte[] cipherBytes = impl.apiService.coreService.encryptBlob(cipherSuite, symKeyId, plainBlob.data, status);

                ResultStatus resultStatus = ResultStatus.withCode(ResultCodes.toInternalCode(status[0]));

                reply.writeNoException();
                reply.writeInt(1);
                resultStatus.writeToParcel(reply, 1);

                reply.writeInt(1);
                reply.writeInt(cipherBytes.length);
                reply.writeByteArray(cipherBytes);

                return true;
            }
            case TRANSACTION_DECRYPT_BLOB_EX: {
                long cipherSuite = data.readLong();
                long symKeyId = data.readLong();
                DataBlob cipherBlob = (DataBlob) ParcelUtils.readParcelable(data, DataBlob.CREATOR);
                ClientServiceImpl impl = (ClientServiceImpl) this;
                int[] status = new int[1];

                byte[] plainBytes = impl.apiService.coreService.decryptBlob(cipherSuite, symKeyId, cipherBlob.data, status);
                ResultStatus resultStatus = ResultStatus.withCode(ResultCodes.toInternalCode(status[0]));

                reply.writeNoException();
                reply.writeInt(1);
                resultStatus.writeToParcel(reply, 1);

                reply.writeInt(1);
                reply.writeInt(plainBytes.length);
                reply.writeByteArray(plainBytes);

                return true;
            }

            case TRANSACTION_IS_UI_RESTRICTED: {
                ClientServiceImpl impl = (ClientServiceImpl) this;

                boolean isUiRestricted = impl.apiService.certManager
                        .isUiRestricted();

                reply.writeNoException();
                reply.writeInt(isUiRestricted ? 1 : 0);

                return true;
            }

            case TRANSACTION_SET_UI_RESTRICTED: {
                boolean isUiRestricted = data.readInt() != 0;

                ClientServiceImpl impl = (ClientServiceImpl) this;

                // The previous value is read only for the log line. The new flag is written under
                // the key "uiRestrictedPref", which isUiRestricted is presumably read from.
                boolean oldUiRestricted = impl.apiService.certManager.isUiRestricted();
                logger.debug("Set UI restrictions: {} \u2192 {}", oldUiRestricted, isUiRestricted);

                impl.apiService.certManager
                        .edit()
                        .putBoolean("uiRestrictedPref", isUiRestricted)
                        .apply();

                reply.writeNoException();

                return true;
            }

            case TRANSACTION_REQ_OPEN_COMMUNICATION_WITH_CONTACTS: {
                String packageNameRequesting = data.readString();

                ClientServiceImpl impl = (ClientServiceImpl) this;

                // A mismatched package still gets a plain no-exception reply with no permissions
                // granted, so the caller cannot tell refusal from success by the reply alone.
                if (!isPackageOfCaller(impl, packageNameRequesting)) {
                    logger.error("SDK: package {} does not belong to calling uid", packageNameRequesting);
                    reply.writeNoException();
                    return true;
                }

                logger.debug("SDK: connected {}", packageNameRequesting);

                String packageName = impl.apiService.getPackageName();

                ContentAuthority auth = new ContentAuthority(packageName);
                // A read grant is issued for each contact URI under this app's content authority.
                // A failure on one URI is logged and the loop moves on to the rest.
                for (String c : SipContacts.CONTACTS) {
                    try {
                        Uri contact = Uri.parse(auth.uriPrefix + c);
                        impl.apiService.grantUriPermission(packageNameRequesting, contact, Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        logger.trace("SDK: granted access to {}", contact);
                    } catch (Exception e) {
                        logger.error("Error granting uri access", e);
                    }
                }

                reply.writeNoException();

                return true;
            }

            case TRANSACTION_GET_STATUS: {
                ClientServiceImpl impl = (ClientServiceImpl) this;

                logger.trace("Request: Get status");

                ClientStatus status = new ClientStatus(impl.apiService.connectionManager.getClientStatus());

                logger.trace("Get status response: {}", status);
                reply.writeNoException();
                reply.writeInt(1);
                // PARCELABLE_WRITE_RETURN_VALUE equals the literal 1 that the other cases pass.
                status.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);

                return true;
            }

            case TRANSACTION_GET_NODE_INFO: {
                long nodeId = data.readLong();
                long outNodeId = -2;
                String outHostIp = "0.0.0.0";
                String outNodeName = "NODE_UNKNOWN";

                ClientServiceImpl impl = (ClientServiceImpl) this;

                ResultStatus status;

                logger.info("Request node info for {}", Long.toHexString(nodeId));
                if (!impl.apiService.vpnController.isDstInstalled()) {
                    logger.info("Request node info response: keys not installed");
                    status = ResultStatus.withCode(4);
                } else {
                    HostRecord node;
                    // nodeId 0 returns this device's own main host record directly. nodeId -1
                    // instead looks up the node table entry keyed by that host's formatted serial.
                    // Any other value is formatted with HostRecord.formatId and looked up.
                    if (nodeId == 0L) {
                        node = impl.apiService.ipcState.getMainMyHost();
                    } else if (nodeId == -1L) {
                        HostRecord curHost = impl.apiService.ipcState.getMainMyHost();
                        node = impl.apiService.ipcState.getNodeById(curHost.formatSerial());
                    } else {
                        node = impl.apiService.ipcState.getNodeById(HostRecord.formatId(nodeId));
                    }
                    if (node == null) {
                        status = ResultStatus.withCode(6);
                    } else {
                        outNodeId = node.id;
                        outHostIp = node.formatIp();
                        outNodeName = node.label;
                        status = ResultStatus.withCode(1);
                    }
                }

                reply.writeNoException();

                reply.writeInt(1);
                status.writeToParcel(reply, 1);

                reply.writeInt(1);
                reply.writeLong(outNodeId);
                reply.writeString(outHostIp);
                reply.writeString(outNodeName);

                return true;
            }

            case TRANSACTION_START_VPN: {
                CharSequence password = (CharSequence) ParcelUtils.readParcelable(data, TextUtils.CHAR_SEQUENCE_CREATOR);

                ClientServiceImpl impl = (ClientServiceImpl) this;

                logger.info("Request: Start VPN: {}", impl.apiService.keyStore.getMainStatus());

                ResultStatus status;

                // do { … } while (false) acts as a breakable block. Each failed precondition sets
                // status and breaks to the shared reply code. The checks run in order: keys
                // installed, not locked, connection not blocked, key store READY, no login
                // required.
                do {
                    if (!impl.apiService.vpnController.isDstInstalled()) {
                        logger.error("Start VPN response: keys not installed");
                        status = ResultStatus.withCode(4);
                        break;
                    }

                    if (impl.apiService.connectionLock.isLocked()) {
                        logger.error("Start VPN response: application is locked");
                        status = ResultStatus.withCode(16);
                        break;
                    }

                    VpnController vpnController = impl.apiService.vpnController;
                    impl.apiService.getApplicationContext();
                    boolean isConnectionImpossible = vpnController.isConnectionBlocked();
                    if (isConnectionImpossible) {
                        logger.error("Start VPN response: connection impossible");
                        status = ResultStatus.withCode(2);
                        break;
                    }

                    boolean needsStart = ServiceState.READY != impl.apiService.keyStore.getMainStatus();
                    if (needsStart) {
                        logger.warn("Start requested, but it is not ready");
                        status = ResultStatus.withCode(2);
                        break;
                    }

                    if (impl.apiService.profileManager.isLoginRequired()) {
                        logger.error("Start VPN response: password required");
                        status = ResultStatus.withCode(14);
                        break;
                    }

                    AwaitResult awaiter = new TaskRunningAwait();

                    // With an explicit password, credentials are set and connect is started. If
                    // either throws, the handler sleeps 5 s before answering 14, and answers 8 if
                    // that sleep is interrupted.
                    if (password != null) {
                        try {
                            impl.apiService.vpnController.setCredentials(password);
                            impl.apiService.vpnController.connect(impl.apiService);
                        } catch (VpnException | app.di.CaltaLioCoreApi e) {
                            try {
                                Thread.sleep(5000L);
                            } catch (InterruptedException e1) {
                                status = ResultStatus.withCode(8);
                                break;
                            }
                            status = ResultStatus.withCode(14);
                            break;
                        }
                    } else {
                        // launch with the credentials already known to the controller
                        VpnController.LOG.debug("Launching VPN (with cached credentials)");
                        boolean launched;
                        // Without a password, the launch is allowed only if a stored password
                        // exists or the VPN service already has credentials. Otherwise status 14
                        // is returned.
                        if (!vpnController.keyStorage.hasIplirPassword() && !vpnController.vpnService.haveCredentials()) {
                            VpnController.LOG.error("Cannot start VPN without credentials!");
                            launched = false;
                        } else {
                            EventBus.getDefault().post(AnalyticsEvent.create("ctrl/launchCaltaLioWithoutPermissions", CaltaLioService.ACTION_TYPE_START));
                            launched = true;
                        }
                        if (!launched) {
                            status = ResultStatus.withCode(14);
                            break;
                        }
                    }

                    boolean interrupt = false;

                    try {
                        // The wait is bounded by setting timeoutMs to 60000 before awaitResult.
                        // When the wait ends, awaiter.done decides the status: done gives 1, an
                        // interrupt gives 8, and a timeout gives 7.
                        awaiter.timeoutMs = 60000L;
                        awaiter.awaitResult();
                    } catch (InterruptedException e) {
                        interrupt = true;
                        logger.error("Start VPN response: interrupted exception", e);
                    }

                    logger.trace("Start VPN response: {}", awaiter.done);
                    if (!awaiter.done) {
                        if (interrupt) {
                            status = new ResultStatus(
                                    8,
                                    "Start VPN has been interrupted");
                        } else {
                            status = new ResultStatus(
                                    7,
                                    "Start VPN takes more time than expected");
                        }
                    } else {
                        status = ResultStatus.withCode(1);
                    }
                } while (false);

                reply.writeNoException();

                reply.writeInt(1);
                status.writeToParcel(reply, 1);

                return true;
            }

            case TRANSACTION_INSTALL_KEYS: {
                Uri fileUri = (Uri) ParcelUtils.readParcelable(data, Uri.CREATOR);
                CharSequence password = (CharSequence) ParcelUtils.readParcelable(data, TextUtils.CHAR_SEQUENCE_CREATOR);

                ClientServiceImpl impl = (ClientServiceImpl) this;

                logger.trace("Request: Install keys: uri={}", fileUri);

                ResultStatus status;

                ResultCode[] codes = null;

                do {
                    // Installing requires that no keys are present. With keys already installed it
                    // answers 3 without reading the URI.
                    if (impl.apiService.vpnController.isDstInstalled()) {
                        logger.info("Install keys response: error={}, keys already installed", ResultCode.STATUS_ERROR);
                        status = ResultStatus.withCode(3);
                        break;
                    }

                    // A content URI cannot be handed to install as a path. Its stream is therefore
                    // copied into the cache directory as tmp.dst, and install reads that file
                    // instead.
                    if ("content".equals(fileUri.getScheme())) {
                        File cacheDir = impl.apiService.getCacheDir();
                        File tempFile = new File(cacheDir, "tmp.dst");
                        try {
                            InputStream in = impl.apiService.getContentResolver().openInputStream(fileUri);
                            if (in == null) {
                                status = new ResultStatus(
                                        4,
                                        "Cannot read (null input stream) from uri " + fileUri);
                                break;
                            } else {
                                Utils.copyAndClose(in, tempFile);
                                codes = impl.apiService.vpnController.install(tempFile.getPath(), password);
                            }
                        } catch (Exception e) {
                            status = new ResultStatus(
                                    4,
                                    "Cannot read from uri " + fileUri + ", exception: " + e.getMessage());
                            break;
                        } finally {
                            // The finally block deletes the temporary copy on every exit from the
                            // try, including the break paths and exceptions.
                            tempFile.delete();
                        }
                    } else if ("file".equals(fileUri.getScheme())) {
                        // A file URI is installed straight from its path with no copy.
                        codes = impl.apiService.vpnController.install(fileUri.getPath(), password);
                    } else {
                        status = new ResultStatus(
                                2,
                                "Unknown uri scheme " + fileUri.getScheme());
                        break;
                    }

                    // Only the first code decides success. On failure all codes are joined by
                    // name, so three codes give three names separated by two commas, and that text
                    // becomes the status message with code 5.
                    if (ResultCode.SUCCESS == codes[0]) {
                        logger.info("Install keys response: successful");
                        status = ResultStatus.withCode(1);
                    } else {
                        StringBuilder messages = new StringBuilder();
                        for (int i = 0; i < codes.length; i++) {
                            if (i > 0) {
                                messages.append(",");
                            }
                            messages.append(codes[i].name());
                        }
                        logger.info("Install keys response: error={}", messages);
                        status = new ResultStatus(
                                5,
                                messages.toString());
                    }
                } while (false);

                reply.writeNoException();

                reply.writeInt(1);
                status.writeToParcel(reply, 1);

                return true;
            }

            case TRANSACTION_REMOVE_KEYS: {
                ClientServiceImpl impl = (ClientServiceImpl) this;

                logger.info("Request: Remove keys");

                ResultStatus status = null;

                do {
                    // Key removal is refused with 16 when the cert manager prohibits it, even if
                    // keys are installed. That check runs before the installed-keys check.
                    if (impl.apiService.certManager.isKeysRemovalProhibited()) {
                        logger.error("Keys removal prohibited!");
                        status = ResultStatus.withCode(16);
                        break;
                    }

                    if (!impl.apiService.vpnController.isDstInstalled()) {
                        logger.info("Remove keys response: keys not installed");
                        status = ResultStatus.withCode(4);
                        break;
                    }

                    VpnController vpnController = impl.apiService.vpnController;
                    // The removal and its wait run while holding the controller's monitor, so
                    // other code that synchronizes on the controller waits for the removal to
                    // finish.
                    synchronized (vpnController) {
                        // A failed required-files check is only logged, and removal proceeds
                        // anyway.
                        if (!vpnController.keyStorage.checkRequiredFiles()) {
                            VpnController.LOG.error("Remove keys request when no keys installed!");
                        }
                        VpnController.LOG.debug("Removing keys...");
                        // The monitor waits for dstStatus to reach NO_DST. It is created before
                        // the removal event is posted, so it is already watching when the status
                        // changes.
                        StatusAwaiter<StatusChangedEvent, String> awaiter =
                                new StatusMonitor(vpnController.dstStatus, ServiceState.NO_DST);
                        EventBus.getDefault().post(AnalyticsEvent.create("ctrl/removeKeys", 10));
                        try {
                            awaiter.awaitResult();
                            VpnController.LOG.debug("Removing keys finished");
                        } catch (InterruptedException e) {
                            // an interrupted wait still reports the removal as successful
                        }
                    }

                    logger.info("Remove keys response: successful");
                    status = ResultStatus.withCode(1);

                } while (false);

                reply.writeNoException();

                reply.writeInt(1);
                status.writeToParcel(reply, 1);

                return true;
            }

            case TRANSACTION_STOP_VPN: {
                ClientServiceImpl impl = (ClientServiceImpl) this;

                logger.info("Request: Stop VPN");

                ResultStatus status;

                do {
                    if (!impl.apiService.vpnController.isDstInstalled()) {
                        logger.error("Stop VPN response: keys not installed");
                        status = ResultStatus.withCode(4);
                        break;
                    }

                    // The monitor on the key store's READY state is created before stopVpn() is
                    // called, so the wait covers the whole stop.
                    StatusAwaiter<StatusChangedEvent, String> awaiter =
                            new StatusMonitor(impl.apiService.keyStore, ServiceState.READY);

                    impl.apiService.vpnController.stopVpn();

                    try {
                        awaiter.awaitResult();
                    } catch (InterruptedException e) {
                        logger.error("Stop VPN response: interrupted exception", e);
                    }

                    logger.trace("Stop VPN response: {}", awaiter.done);
                    // An interrupted wait is only logged. The status then depends on awaiter.done
                    // alone, giving 7 when it is not done and 1 when it is.
                    if (!awaiter.done) {
                        status = new ResultStatus(
                                7,
                                "Keys install takes more time than expected");
                    } else {
                        status = ResultStatus.withCode(1);
                        break;
                    }
                } while (false);

                reply.writeNoException();

                reply.writeInt(1);
                status.writeToParcel(reply, 1);

                return true;
            }

        }

        // Codes this switch does not handle, including other system transactions, fall through to
        // Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }
}

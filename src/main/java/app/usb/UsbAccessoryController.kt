/*
 * ViewModel that serves policy commands over a USB accessory. openAccessory opens the accessory's
 * file descriptor and starts a reader thread that runs run(). That thread reads each command,
 * parses it and executes it with PolicyCommandHandler, and writes back a PolicyResponse as JSON.
 * All progress goes to an accumulated HTML log, which is published through logSubject and mirrored
 * as plain text to SLF4J. onCleared disposes the status subscription and closes the descriptor.
 */
package app.usb

import android.content.Context
import android.hardware.usb.UsbAccessory
import android.hardware.usb.UsbManager
import android.os.ParcelFileDescriptor
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.apk.PoliciesStatusInfo
import app.di3.AppInjectorHolder
import app.di3.AppMembersInjector
import app.dispatch2.DispatchCallback
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.rxjava3.disposables.Disposable
import com.google.gson.GsonBuilder
import policies2.AppCore
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import policy.command.PolicyCommandHandler
import policy.command.PolicyResponse
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InterruptedIOException
import java.util.UUID

class UsbAccessoryController : ViewModel(), Runnable {
    val events = MutableLiveData<PoliciesStatusInfo>()
    /**
     * This string only grows: each entry is appended after "<br/>", and the whole string is
     * republished each time.
     */
    var log = ""
    val logSubject = BehaviorRelay.createDefault(log)
    val usbManager = (AppInjectorHolder.getInjector() as AppMembersInjector).getContext().getSystemService(Context.USB_SERVICE) as UsbManager
    /**
     * This subscription is disposed in onCleared.
     */
    val subscription: Disposable = AppCore.holder.get().logSink.statusStore.subscribe(DispatchCallback(this, 21)::accept)

    var accessoryDescriptor: ParcelFileDescriptor? = null
    var inputStream: FileInputStream? = null
    var outputStream: FileOutputStream? = null
    var thread: Thread? = null
    
    override fun onCleared() {
        logger.debug("$this onCleared")
        subscription.dispose()
        closeAccessory()
    }

    fun closeAccessory() {
        log("&lt;close accessory&gt;")
        // Close failures are ignored, and the field is cleared either way.
        try {
            accessoryDescriptor?.close()
        } catch (e: IOException) {
        } finally {
            accessoryDescriptor = null
        }
    }

    /**
     * Synchronized because both the caller's thread and the reader thread call this, and the
     * append is a read-modify-write.
     */
    @Synchronized
    fun log(s: String) {
        val plain = stripHtml(s)
        // An entry whose stripped text is blank is still appended to the HTML log; only the debug
        // line is skipped.
        if (!plain.isBlank()) {
            logger.debug("$this LOG: $plain")
        }
        log += "<br/>$s"
        logSubject.accept(log)
    }

    fun openAccessory(accessory: UsbAccessory) {
        logger.debug("Open accessory {}", accessory)
        // A non-null thread means a reader is running. Further opens are ignored until run()
        // clears it.
        if (thread != null) {
            logger.warn("Accessory already opened!")
            return
        }
        val pfd = usbManager.openAccessory(accessory)
        if (pfd != null) {
            val descriptor = pfd.fileDescriptor
            inputStream = FileInputStream(descriptor)
            outputStream = FileOutputStream(descriptor)
            // The reader thread starts before accessoryDescriptor is assigned below.
            val t = Thread(null, this, "AccessoryController")
            thread = t
            t.start()
            log("&lt;accessory opened&gt;")
            accessoryDescriptor = pfd
        }

        if (pfd == null) {
            logger.error("accessory open fail")
        }

    }

    override fun run() {
        // A command is limited to 3 MiB (3 × 1024 × 1024 bytes), and it arrives in reads of up to
        // 16 KiB.
        val commandBuffer = ByteArray(3145728)
        val readBuffer = ByteArray(16*1024)
        val commandHandler = PolicyCommandHandler.getInstance()
        // Each reader session gets a fresh random UUID, which is logged in bold.
        commandHandler.sessionId = UUID.randomUUID()
        log("&lt;<b>${commandHandler.sessionId}</b>&gt;")
        var returnCode = 0
        while (returnCode >= 0 && inputStream != null) {
            try {
                log("<br/><i>Waiting for command ...</i>")
                var length = 0
                var overflow = 0
                // a command ends with the first read that does not fill the read buffer
                while (returnCode >= 0) {
                    // For example, a 20,000-byte command read as 16,384 bytes and then 3,616 bytes
                    // ends on the second, short read with length 20,000.
                    returnCode = inputStream!!.read(readBuffer)
                    try {
                        readBuffer.copyInto(commandBuffer, length, 0, returnCode)
                    } catch (e: ArrayIndexOutOfBoundsException) {
                        // the command does not fit into the command buffer
                        overflow = 1
                        // overflow stays 1 until the command ends. Later chunks are copied from
                        // offset 0 again, so the reply is CODE_TOO_LARGE.
                        length = 0
                    }
                    length += returnCode
                    if (returnCode < readBuffer.size) break
                }
                // A read that yields no bytes produces no reply.
                if (length > 0) {
                    val result = if (overflow == 0) {
                        // The bytes are decoded as UTF-8, and parseCommand returns the command
                        // together with an optional parsing error.
                        val commandString = commandBuffer.decodeToString(0, length)
                        val pair = commandHandler.parseCommand(commandString)
                        val command = pair.first
                        val parsingError = pair.second
                        if (parsingError != null) {
                            // The logged preview is capped at 256 characters. A 100-character
                            // command is shown whole.
                            var previewLength = 256
                            if (previewLength > commandString.length) {
                                previewLength = commandString.length
                            }
                            log("Got illegal command, size=$length: " + commandString.subSequence(0, previewLength))
                            parsingError
                        } else {
                            // The command is assumed non-null whenever no parsing error was
                            // returned.
                            log("Got command <b>${command!!.name} ...</b>")
                            commandHandler.executeCommand(command)
                        }
                    } else {
                        PolicyResponse(PolicyResponse.CODE_TOO_LARGE)
                    }
                    log("<b>${result.message}</b>")
                    // The reply is serialized as a PolicyResponse whether it came from parsing,
                    // execution or overflow. The flush pushes it to the host at once.
                    val replyRaw = GsonBuilder().create().toJson(result, PolicyResponse::class.java)
                    outputStream!!.write(replyRaw.toByteArray(Charsets.UTF_8))
                    outputStream!!.flush()
                }
            } catch (e: InterruptedIOException) {
                logger.error("ex", e)
            } catch (e: IOException) {
                logger.debug("io ex", e)
                break
            }
        }
        // Clearing the thread lets openAccessory start a new reader.
        thread = null
        log("finished")
    }

    companion object {
        val logger: Logger = LoggerFactory.getLogger(UsbAccessoryController::class.java)
        /**
         * Alias for the same logger instance.
         */
        val LOG: Logger = logger
    }
}

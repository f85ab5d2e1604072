/*
 * Turns an AppLog request body string into the bytes to send. When the host's appLog delegate has
 * encryptAndCompress set, the UTF-8 text is gzipped and then encrypted; otherwise the plain UTF-8
 * bytes come back unchanged. encryptAndCompress writes into an in-memory buffer and passes the
 * buffer's bytes to encryptData, which reads the same flag again to decide whether to encrypt.
 */
package jaldalix.optional.applog

import com.bytedance.applog.encryptor.EncryptorUtil
import com.bytedance.ttgame.tob.common.host.delegate.api.HostService
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.annotation.DexVmp
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.IOException
import java.util.zip.GZIPOutputStream
import java.nio.charset.StandardCharsets
import kotlin.jvm.JvmStatic

object AppLogEncryptUtils {
    private const val TAG = "AppLogEncryptUtils"

    @DexVmp(true)
    @JvmStatic   // AppLog压缩加密逻辑
    fun encryptAndCompress(str: String): ByteArray? {
        val outputStream = ByteArrayOutputStream(8192)
        var gzip: GZIPOutputStream? = null
        try {
            if (ServiceManager.getService(HostService::class.java).appLogDelegate.encryptAndCompress) {
                gzip = GZIPOutputStream(outputStream)
                gzip!!.write(str.toByteArray(StandardCharsets.UTF_8))
            } else {
                outputStream.write(str.toByteArray(StandardCharsets.UTF_8))
            }
        } catch (throwable: Throwable) {
            // Failures are only logged. Whatever was written before the error still goes on to
            // encryptData.
            ALogger.e(AppLogEncryptUtils.TAG, "applog request compress error", throwable)
        } finally {
            // Closing the gzip stream before the toByteArray call below writes the gzip trailer
            // into outputStream, so the buffer then holds a complete gzip body.
            closeQuietly(gzip)
        }
        return encryptData(outputStream.toByteArray())
    }

    @DexVmp(true)
    @JvmStatic   // AppLog压缩加密逻辑
    private fun encryptData(bytes: ByteArray): ByteArray? {
        val appLogDelegate =
            ServiceManager.getService(HostService::class.java).appLogDelegate
        var encryptData: ByteArray? = bytes
        if (appLogDelegate.encryptAndCompress) {
            // An encryptor set in the delegate's initConfig takes precedence, and EncryptorUtil is
            // used only when there is none.
            encryptData = if (appLogDelegate.initConfig?.encryptor != null) {
                appLogDelegate.initConfig?.encryptor
                    ?.encrypt(bytes, bytes.size)
            } else {
                EncryptorUtil.encrypt(
                    bytes,
                    bytes.size
                )
            }
        }
        return encryptData
    }

    @JvmStatic
    private fun closeQuietly(closeable: Closeable?) {
        // A null closeable is skipped, as when compression was off and gzip was never created.
        if (closeable != null) {
            try {
                closeable.close()
            } catch (throwable: IOException) {
                ALogger.e(AppLogEncryptUtils.TAG, "safe close error", throwable)
            }
        }
    }

}

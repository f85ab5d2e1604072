/*
 * Sends a JSON string by HTTP POST on a background thread and shows the outcome as a short toast.
 * postReport starts one new thread per call, and doPost opens the connection, writes the body,
 * reads the status and disconnects in its finally block. Every toast is posted through a
 * main-looper Handler because doPost never runs on the UI thread. getAppName is a separate helper
 * that reads the app label from resources.
 */
package jaldalix.common.host

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL

object ReportHelper {

    fun postReport(urlStr: String, body: String, context: Context) {
        // Returns at once; outcomes reach the user only through toasts, never through a return
        // value.
        Thread { doPost(urlStr, body, context) }.start()
    }

    private fun doPost(urlStr: String, body: String, context: Context) {
        var connection: HttpURLConnection
        try {
            val url = URL(urlStr)
            // A failure here, such as a malformed URL, returns before the finally block, so no
            // disconnect is attempted.
            connection = url.openConnection() as HttpURLConnection
        } catch (e: IOException) {
            Handler(Looper.getMainLooper()).post {
                showIoErrorToast(context, e)
            }
            return
        }
        try {
            connection.requestMethod = "POST"
            connection.connectTimeout = 3000 //设置连接超时时间
            connection.doOutput = true  //打开输出流，以便向服务器提交数据
            connection.doInput = true   //打开输入流，以便从服务器获取数据
            connection.useCaches = false    //使用Post方式不能使用缓存
            connection.instanceFollowRedirects = true

            connection.addRequestProperty("Content-Type", "application/json")
            connection.connect()
            val outputStream: OutputStream = connection.outputStream
            // Kotlin's toByteArray encodes the body as UTF-8.
            outputStream.write(body.toByteArray())
            outputStream.flush()
            outputStream.close()

            val responseMsg = StringBuilder()
            // The response body is read only on HTTP 200 and then discarded; only a 2xx status
            // counts as success.
            val responseCode = connection.responseCode
            if (responseCode == HttpURLConnection.HTTP_OK) {
                val input = BufferedReader(InputStreamReader(connection.inputStream))
                var line: String?
                while (input.readLine().also { line = it } != null) {
                    responseMsg.append(line)
                    responseMsg.append("\n")
                }
                input.close()
            }
            Handler(Looper.getMainLooper()).post {
                // For example, 204 shows the success toast, while 404 shows a failure toast whose
                // text contains HTTP 404.
                if (responseCode in 200..299) {
                    showSuccessToast(context)
                } else {
                    showIoErrorToast(context, IOException("HTTP $responseCode"))
                }
            }
        } catch (e: IOException) {
            Handler(Looper.getMainLooper()).post {
                showIoErrorToast(context, e)
            }
        } finally {
            try {
                // Runs after success and failure alike, and its own errors get a separate toast.
                connection.disconnect()
            } catch (e: Exception) {
                Handler(Looper.getMainLooper()).post {
                    showErrorToast(context, e)
                }
            }
        }
    }

    private fun showSuccessToast(context: Context) {
        Toast.makeText(context, "上报成功", Toast.LENGTH_SHORT).show()
    }

    private fun showIoErrorToast(context: Context, e: IOException) {
        Toast.makeText(context,"上报失败$e", Toast.LENGTH_SHORT).show()
    }

    private fun showErrorToast(context: Context, e: Exception) {
        Toast.makeText(context, "上报失败$e", Toast.LENGTH_SHORT).show()
    }


    fun getAppName(context: Context): String {
        try {
            val packageManager = context.packageManager
            val packageInfo = packageManager.getPackageInfo(
                context.packageName, 0
            )
            // When the label is a literal string rather than a resource, labelRes is 0, getString
            // throws, and the method returns an empty string.
            val labelRes = packageInfo.applicationInfo!!.labelRes
            return context.resources.getString(labelRes)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return ""
    }

}

/*
 * Downloads one URL into a file at mTargetPath, sending a form-encoded POST when request params
 * are given and a GET otherwise, with the supplied headers applied to either. execDownload first
 * creates the target's parent directory, then sends the request and rejects any response that is
 * not 200 or whose Content-Type does not match by throwing LoadException with the body text.
 * Otherwise it copies the body into the file in 1024-byte chunks, reports percent progress to the
 * optional listener, and checks the cancel flag before every read. It returns true only when all
 * announced bytes were written, and false after a short body or a logged failure.
 */
package com.meizu.gamesdk.utils.filetransfer;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class Downloader
{
    public static final String TAG = "Downloader";
    
    public static final int TIME_OUT = 30000;
    
    private String mUrl;
    
    private String mTargetPath;
    
    private List<Pair<String, String>> mRequestParams;
    
    private List<Pair<String, String>> mRequestHeaders;
    
    /**
     * Set only by cancel() and never reset, so once set, every later execDownload on this instance
     * throws CancelException at its first read.
     */
    private boolean mCanceled;
    
    /**
     * Null or empty means any Content-Type is accepted, as long as the response carries that
     * header at all.
     */
    private String mContentTypeRestrain = null;
    
    private DownloadProgressLinstenr mDownloadProgressLinstenr = null;
    
    public interface DownloadProgressLinstenr
    {
        /**
         * Receives total * 100 / contentLength, so a full download reports 100.
         */
        public abstract void onDownloadProgressCharge(int progress);
    }
    
    /**
     * The lists are stored as given, and a non-empty requestParams switches the request to POST.
     */
    public Downloader(String url, String targetPath, List<Pair<String, String>> requestParams,
            List<Pair<String, String>> requestHeaders)
    {
        super();
        this.mUrl = url;
        this.mTargetPath = targetPath;
        this.mRequestParams = requestParams;
        this.mRequestHeaders = requestHeaders;
        this.mCanceled = false;
    }
    
    /**
     * Only one listener is held, so a second call replaces the first.
     */
    public void addOnDownloadProgressLinstenr(DownloadProgressLinstenr downloadProgressLinstenr)
    {
        this.mDownloadProgressLinstenr = downloadProgressLinstenr;
    }
    
    public void cancel()
    {
        this.mCanceled = true;
    }
    
    public void setContentTypeRestrain(String contentType)
    {
        this.mContentTypeRestrain = contentType;
    }
    
    public boolean execDownload() throws CancelException, LoadException
    {
        
        // Done before the request so the FileOutputStream opened later has a directory to write
        // into.
        createRootPath();
        
        MAndroidHttpClient httpClient = null;
        long contentLength = 0;
        int contentStatusCode;
        Header contentTypeHeader;
        HttpUriRequest request = null;
        InputStream inputStream = null;
        FileOutputStream fos = null;
        try
        {
            httpClient = MAndroidHttpClient.newInstance(UrlRequest.USER_AGENT_MEIZU, TIME_OUT);
            boolean isPost = false;
            if (this.mRequestParams != null && this.mRequestParams.size() > 0)
            {
                isPost = true;
            }
            if (isPost)
            {
                request = new HttpPost(this.mUrl);
                
                List<NameValuePair> requestPairs = new ArrayList<NameValuePair>();
                for (Pair<String, String> item : this.mRequestParams)
                {
                    requestPairs.add(new BasicNameValuePair(item.first, item.second));
                }
                
                try
                {
                    ((HttpPost) request).setEntity(new UrlEncodedFormEntity(requestPairs, UrlRequest.UTF_8_CODE));
                }
                catch (UnsupportedEncodingException e)
                {
                    Log.w(TAG, e);
                }
            }
            else
            {
                request = new HttpGet(this.mUrl);
            }
            
            // setHeader replaces an earlier header with the same name, so when the list repeats a
            // name, the last pair wins.
            if (this.mRequestHeaders != null && this.mRequestHeaders.size() > 0)
            {
                for (Pair<String, String> header : this.mRequestHeaders)
                {
                    request.setHeader(header.first, header.second);
                }
            }
            
            HttpResponse response = httpClient.execute(request);
            
            contentStatusCode = response.getStatusLine().getStatusCode();
            
            contentTypeHeader = response.getEntity().getContentType();
            
            // A response without a Content-Type header fails the check even when no restraint is
            // set.
            boolean isContentTypeMatch = (contentTypeHeader != null);
            
            if (isContentTypeMatch && !TextUtils.isEmpty(this.mContentTypeRestrain))
            {
                // This is a substring test: restraint "zip" matches "application/zip".
                isContentTypeMatch = contentTypeHeader.getValue().contains(this.mContentTypeRestrain);
            }
            
            // The error body is read as UTF-8 text and travels in the exception, so a 404 page
            // becomes LoadException(404, pageText).
            if (contentStatusCode != HttpURLConnection.HTTP_OK || !isContentTypeMatch)
            {
                String content = EntityUtils.toString(response.getEntity(), UrlRequest.UTF_8_CODE);
                throw new LoadException(contentStatusCode, content);
            }
            
            inputStream = response.getEntity().getContent();
            
            // The length is negative when the server announces none, and the loop and the final
            // check then rely on end of stream alone.
            contentLength = response.getEntity().getContentLength();
            
            byte[] data = new byte[1024];
            int len = 0;
            long total = 0;
            fos = new FileOutputStream(new File(this.mTargetPath));
            // Read until end of stream, or until the announced length has been received
            do
            {
                checkCanceled();
                len = inputStream.read(data);
                if (len > 0)
                {
                    fos.write(data, 0, len);
                    fos.flush();
                    total += len;
                    if (this.mDownloadProgressLinstenr != null)
                    {
                        // The product is computed in long before the cast, so 512 of 2048 bytes
                        // gives 51200 / 2048 = 25.
                        this.mDownloadProgressLinstenr.onDownloadProgressCharge((int) (total * 100 / contentLength));
                    }
                }
            }
            while (len != -1 && (contentLength <= 0 || total < contentLength));
            
            // The stream ended before the announced length, so the partial file stays on disk and
            // false is returned.
            if (contentLength > 0 && total < contentLength)
            {
                Log.w(TAG, "download length = " + total + " , " + "in stream length = " + contentLength);
                return false;
            }
            return true;
        }
        catch (IOException e)
        {
            Log.w(TAG, e);
        }
        catch (CancelException e)
        {
            // Cancellation and load errors are rethrown so the generic Exception handler below
            // does not swallow them.
            throw e;
        }
        catch (LoadException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            Log.w(TAG, e);
        }
        finally
        {
            // This runs on every path, including the successful return, so the stream, file and
            // client are released before the result reaches the caller.
            try
            {
                if (inputStream != null)
                {
                    inputStream.close();
                }
                
                if (fos != null)
                {
                    fos.close();
                }
                
                if (httpClient != null)
                {
                    httpClient.close();
                }
            }
            catch (Exception e2)
            {
                Log.w(TAG, e2);
            }
        }
        
        // Reached only after an IOException or other exception has been logged.
        return false;
    }
    
    private void checkCanceled() throws CancelException
    {
        if (this.mCanceled)
        {
            throw new CancelException();
        }
    }
    
    private void createRootPath()
    {
        // Parent directories are made only when the target file does not exist yet.
        File target = new File(this.mTargetPath);
        if (!target.exists())
        {
            File parent = target.getParentFile();
            if (!parent.exists())
            {
                parent.mkdirs();
            }
        }
    }
}

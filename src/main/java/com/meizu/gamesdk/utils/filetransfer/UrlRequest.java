/*
 * Sends a form-encoded POST and returns the whole response body as one string. requestBase does
 * the work and turns every failure into HttpLoadException, and request wraps it by logging the
 * message and returning null instead. The body is decoded as UTF-8 and read line by line with "\n"
 * appended to each line, so a non-empty result always ends with a newline.
 */
package com.meizu.gamesdk.utils.filetransfer;

import android.util.Log;
import android.util.Pair;

import com.meizu.gamesdk.update.HttpLoadException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class UrlRequest
{
    private static final String TAG = "UrlRequest";

    /**
     * Also used by Downloader for its client and form encoding.
     */
    public static final String USER_AGENT_MEIZU = "MEIZU";

    public static final String UTF_8_CODE = "UTF-8";

    public static final int RESPONSE_CODE_OK = HttpURLConnection.HTTP_OK;

    /**
     * Passed to newInstance where Downloader passes its TIME_OUT.
     */
    public static final int CONNECTION_TIMEOUT = 10000;

    /**
     * Null stands for every failure, so callers cannot tell a bad status from a network error.
     */
    public static String request(String url, List<Pair<String, String>> params)
    {
        try
        {
            return requestBase(url, params);
        }
        catch (HttpLoadException e)
        {
            Log.w(TAG, e.getMessage());
        }
        return null;
    }

    public static String requestBase(String url, List<Pair<String, String>> params) throws HttpLoadException
    {
        MAndroidHttpClient httpClient = MAndroidHttpClient.newInstance(UrlRequest.USER_AGENT_MEIZU,
                CONNECTION_TIMEOUT, true);

        HttpPost httpPost = null;
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        HttpResponse response = null;

        try
        {
            httpPost = new HttpPost(url);

            List<NameValuePair> requestPairs = new ArrayList<NameValuePair>();

            // An empty list posts an empty form, and a null list fails inside the try and comes
            // out as HttpLoadException.
            for (Pair<String, String> item : params)
            {
                requestPairs.add(new BasicNameValuePair(item.first, item.second));
            }

            httpPost.setEntity(new UrlEncodedFormEntity(requestPairs, UTF_8_CODE));

            response = httpClient.execute(httpPost);

            int statusCode = response.getStatusLine().getStatusCode();

            // Any status but 200 fails, including other 2xx codes, so 204 gives "Server response
            // code : 204".
            if (statusCode != RESPONSE_CODE_OK)
            {
                throw new HttpLoadException("Server response code : " + statusCode);
            }

            is = response.getEntity().getContent();

            isr = new InputStreamReader(is, UTF_8_CODE);

            br = new BufferedReader(isr);

            StringBuffer sb = new StringBuffer();
            String line = null;
            // readLine strips CR and LF, so the body "a\r\nb" comes back as "a\nb\n".
            while ((line = br.readLine()) != null)
            {
                sb.append(line);
                sb.append("\n");
            }

            String result = sb.toString();

            return result;
        }
        catch (HttpLoadException e)
        {
            // Rethrown unchanged so the status message is not wrapped again below.
            throw e;
        }
        catch (Exception e)
        {
            Log.w(TAG, e.getMessage());

            // IO, encoding and any other errors all reach callers as HttpLoadException carrying
            // the original message.
            throw new HttpLoadException(e.getMessage(), (byte) 0);
        }
        finally
        {
            try
            {
                if (br != null)
                {
                    br.close();
                }

                if (isr != null)
                {
                    isr.close();
                }

                if (is != null)
                {
                    is.close();
                }
            }
            catch (IOException e)
            {
                Log.w(TAG, e.getMessage());
            }

            // This sits outside the stream-closing try, so the client is closed even when closing
            // a stream throws.
            if (httpClient != null)
            {
                httpClient.close();
            }
        }
    }
}

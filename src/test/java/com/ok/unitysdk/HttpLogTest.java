/*
 * Runs HttpLog with external storage mounted and file logging on. Each failed request becomes one
 * text message, which goes to every bug reporter and is appended to a single day file in the app's
 * external files directory. Successful responses, and any request made with no active network,
 * produce neither a message nor file content. genSmallMsg builds a short key for a request by
 * joining its arguments with underscores.
 */
package com.ok.unitysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.base.GameRun;
import com.base.MainActivity;
import com.ok.unitycore.core.http.HttpError;
import com.ok.unitycore.core.http.HttpRequest;
import com.ok.unitycore.core.http.HttpResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HttpLogTest {
    private static final HttpRequest REQUEST = new HttpRequest("https://data.example.com/v1/event", "POST",
            "{\"level\":5}".getBytes(StandardCharsets.UTF_8));

    private MainActivity mActivity;
    private BugReportTest.Reporter mReporter;

    @Before
    public void launch() {
        mActivity = GameRun.launch().get();
        mReporter = new BugReportTest.Reporter();
        SDKCenter.addSDK(mReporter);
        // Both tests read the day file, so storage is marked mounted and file logging is turned on
        // before init.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HttpLog.setEnableFileLog(true);
        HttpLog.init(mActivity);
    }

    @After
    public void closeDayFile() {
        HttpLog.close();
    }

    private String dayFile() throws Exception {
        File[] files = mActivity.getExternalFilesDir(null).listFiles();
        // Exactly one file must exist, even when nothing has been written to it.
        assertEquals(1, files.length);
        return new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void failedRequestsReachReportersAndTheDayFile() throws Exception {
        HttpLog.log(REQUEST, new HttpResponse(500), null);
        HttpLog.log(REQUEST, null, new HttpError(new SocketTimeoutException("slow")));

        assertEquals(2, mReporter.messages.size());
        String serverError = mReporter.messages.get(0);
        // A 500 response gives an empty Error line and the status as ErrorCode, and the default
        // network reports as 4G or 3G.
        assertTrue(serverError, serverError.contains("Url:https://data.example.com/v1/event\nMethod:POST\n"
                + "HttpBody:{\"level\":5}\nError:\nErrorCode:500\nNetType:4G or 3G\n"));
        // An HttpError with no response gives the exception's class name as Error and -1 as
        // ErrorCode.
        assertTrue(mReporter.messages.get(1).contains("Error:java.net.SocketTimeoutException\nErrorCode:-1\n"));
        // The day file holds exactly the reported messages, joined in order with nothing between
        // them.
        assertEquals(String.join("", mReporter.messages), dayFile());

        String small = HttpLog.genSmallMsg(REQUEST, "2026-12-12", "en", "", "500", "W");
        // The order is second argument, host, port, sixth, fourth, fifth, then third; the empty
        // fourth argument leaves a double underscore, and https with no port gives 443.
        assertEquals("2026-12-12_data.example.com_443_W__500_en", small);
        // Plain http with no explicit port gives 80.
        assertTrue(HttpLog.genSmallMsg(new HttpRequest("http://data.example.com/ga", "GET", null),
                "d", "en", "", "404", "W").contains("_data.example.com_80_"));
    }

    @Test
    public void successAndNoNetworkLogNothing() throws Exception {
        HttpLog.log(REQUEST, new HttpResponse(200), null);
        HttpLog.log(REQUEST, new HttpResponse(206), null);
        ConnectivityManager connectivity = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // With no active network, even a 500 is not logged.
        HttpLog.log(REQUEST, new HttpResponse(500), null);

        assertEquals(List.of(), mReporter.messages);
        assertEquals("", dayFile());
    }
}

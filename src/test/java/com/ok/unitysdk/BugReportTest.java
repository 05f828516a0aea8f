/*
 * Checks that an exception message sent through BugReportSDK.uploadToBugReport reaches every
 * registered reporter, and that a message sent while none is registered neither fails nor is
 * replayed to reporters added later.
 */
package com.ok.unitysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.base.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BugReportTest {

    /** A bug reporter that keeps what reaches it; each subclass registers under its own name. */
    static class Reporter extends BugReportSDK {
        /**
         * Message of each reported exception, in arrival order; the assertions compare it with the
         * uploaded text, so each upload must arrive as an exception carrying that text as its
         * message.
         */
        final List<String> messages = new ArrayList<>();

        @Override
        public void reportException(Throwable exception) {
            messages.add(exception.getMessage());
        }
    }

    static class OtherReporter extends Reporter {
    }

    @Test
    public void messageReachesEveryReporter() {
        GameRun.launch();
        assertNull(SDKCenter.bugReport());
        // No reporter is registered yet, so this message has nowhere to go; both lists below hold
        // only the later message, which shows it was not queued.
        BugReportSDK.uploadToBugReport("dropped: no reporter yet");

        Reporter first = new Reporter();
        Reporter second = new OtherReporter();
        SDKCenter.addSDK(first);
        SDKCenter.addSDK(second);
        BugReportSDK.uploadToBugReport("crash in level 5");

        assertEquals(List.of("crash in level 5"), first.messages);
        assertEquals(List.of("crash in level 5"), second.messages);
    }
}

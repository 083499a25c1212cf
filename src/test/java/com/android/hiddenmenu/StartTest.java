/*
 * Smoke test of the receiver's routing: a known secret code starts PhoneUtil after a one-second
 * wait, while an unknown code leaves no started intent.
 */
package com.android.hiddenmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() {
        Host.install();
    }

    @Test
    public void dialingAKnownCodeOpensItsScreen() throws Exception {
        Host.deliver(Host.secretCode("3424"));
        Host.idle(1000);
        assertEquals(PhoneUtil.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void dialingAnUnknownCodeOpensNothing() throws Exception {
        Host.deliver(Host.secretCode("5555"));
        Host.idle(1000);
        // nextStarted gives null when no activity was started.
        assertNull(Host.nextStarted());
    }
}

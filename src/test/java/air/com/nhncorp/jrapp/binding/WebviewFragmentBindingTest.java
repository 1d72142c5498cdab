package air.com.nhncorp.jrapp.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The web-content screen's layout inflates from the aapt-made R and binds every view its binding names. */
// The plain Application: the test needs no app start.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebviewFragmentBindingTest {
    @Test
    public void inflatesAndBindsTheWebScreen() {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        WebviewFragmentBinding binding = WebviewFragmentBinding.inflate(inflater);
        assertNotNull(binding.webview);
        assertNotNull(binding.failLottieView);
        assertEquals(View.GONE, binding.layoutError.getVisibility());
        assertEquals("다시 시도", binding.btnRefresh.getText().toString());
    }
}

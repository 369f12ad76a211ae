package ru.alsano.databinding;

import static org.junit.Assert.assertEquals;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import ru.alsano.AppTest;
import ru.alsano.R;

/** Every binding class inflates its layout under the app's theme: no screen lacks a view or id. */
public class BindingsTest extends AppTest {

    @Test
    public void everyBindingInflates() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        File dir = new File(getClass().getClassLoader().getResource("ru/alsano/databinding/ActivityMainBinding.class").toURI()).getParentFile();
        List<String> failed = new ArrayList<>();
        int count = 0;
        for (String name : dir.list()) {
            if (!name.endsWith("Binding.class")) continue;
            Class<?> binding = Class.forName("ru.alsano.databinding." + name.replace(".class", ""));
            count++;
            try {
                binding.getMethod("inflate", LayoutInflater.class).invoke(null, inflater);
            } catch (InvocationTargetException e) {
                failed.add(binding.getSimpleName() + ": " + e.getCause());
            }
        }
        assertEquals(87, count);
        assertEquals("", String.join("\n", failed));
    }
}

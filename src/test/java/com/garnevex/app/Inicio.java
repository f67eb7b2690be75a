package com.garnevex.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.widget.PopupMenu;

import com.garnevex.stub.ShopApiStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

/**
 * Starts the app as it runs here (the README's start command): the shop API stand-in on a free
 * port of 127.0.0.1 with base_url pointing at it, then the manifest's launcher activity under
 * Robolectric, printing what its first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWebViewConHistorial.class)
public class Inicio {
    @Test
    public void iniciar() throws Exception {
        ShopApiStub.compartido();
        System.out.println("API de la tienda: " + System.getProperty("base_url"));

        Context context = RuntimeEnvironment.getApplication();
        Intent lanzador = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> clase = Class.forName(lanzador.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(clase, lanzador).setup().get();

        ShadowWebViewConHistorial web = Shadow.extract(activity.findViewById(R.id.webview));
        System.out.println(clase.getSimpleName() + " carga " + web.cargadas.get(0));
        Menu menu = new PopupMenu(activity, null).getMenu();
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Menú: " + menu.getItem(i).getTitle());
        }
    }
}

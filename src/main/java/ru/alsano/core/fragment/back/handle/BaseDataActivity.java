/*
 * Adds an authorization check to BaseActivity start-up: when recreated from saved state it
 * restores authorization first, then calls ObjectBox.clear() if the user is still not logged in.
 */
package ru.alsano.core.fragment.back.handle;

import android.os.Bundle;
import android.util.Log;

import ru.alsano.api.auth.Authorize;
import ru.alsano.api.db.ObjectBox;

public class BaseDataActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* проверить авторизацию !!!
         **/
        if(savedInstanceState!=null) {
            Authorize.restoreAuthorize();
            Log.e("restoreAuthorize","onCreate: restoreAuthorize");
        }

        if(!Authorize.isLogin()) {
            ObjectBox.clear();
        }
    }
}

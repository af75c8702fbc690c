// Stand-in for com.taobao.accs.base.BaseService (ACCS channel of the Umeng push SDK): a plain
// Service base that supplies onBind.
package com.taobao.accs.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class BaseService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

// Stand-in for RxPermissions' headless fragment, written for this app: asks the system for
// permissions and passes each answer to the subject waiting for it.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.AsyncSubject;

public class RxPermissionsFragment extends Fragment {

    private static final int REQUEST_CODE = 42;

    private final Map<String, AsyncSubject<Permission>> pending = new HashMap<String, AsyncSubject<Permission>>();

    boolean isPending(String name) {
        return pending.containsKey(name);
    }

    /** The answer for name, once the system gives it (kept for late subscribers too). */
    Observable<Permission> resultFor(String name) {
        AsyncSubject<Permission> subject = pending.get(name);
        if (subject == null) {
            subject = AsyncSubject.create();
            pending.put(name, subject);
        }
        return subject;
    }

    @SuppressWarnings("deprecation")
    void ask(String[] names) {
        requestPermissions(names, REQUEST_CODE);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        if (permissions.length == 0) {
            // The request was cancelled: end every waiting name as not granted.
            for (String name : new ArrayList<String>(pending.keySet())) {
                finish(name, false);
            }
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            if (pending.containsKey(permissions[i])) {
                finish(permissions[i], i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED);
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void finish(String name, boolean granted) {
        AsyncSubject<Permission> subject = pending.remove(name);
        subject.onNext(new Permission(name, granted, !granted && shouldShowRequestPermissionRationale(name)));
        subject.onComplete();
    }
}

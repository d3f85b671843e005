// Stand-in for the Facebook SDK's CallbackManager; see README.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes activity results to the handler registered for their request code (login or share).
 */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /** create() gives a Factory, which is itself the manager: one handler per request code. */
    class Factory implements CallbackManager {
        private final Map<Integer, CallbackManager> handlers = new HashMap<>();

        public static CallbackManager create() {
            return new Factory();
        }

        /** Used by LoginManager and ShareDialog; a later handler replaces an earlier one. */
        public void register(int requestCode, CallbackManager handler) {
            handlers.put(requestCode, handler);
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            CallbackManager handler = handlers.get(requestCode);
            return handler != null && handler.onActivityResult(requestCode, resultCode, data);
        }
    }
}

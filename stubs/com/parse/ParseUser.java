// Stand-in for the Parse SDK (com.parse): a plain sign-in over the in-process user table
// ("_User" in ParseStore). Sign-up adds a user whose name is not taken and makes it the current
// user; log-in checks the name and password and makes the found user current; log-out forgets
// it. Callbacks are called at once, on the caller's thread.
package com.parse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParseUser extends ParseObject {
    static final String CLASS_NAME = "_User";

    // Passwords are kept apart from the values a user row shows: username -> password
    private static final Map<String, String> passwords = new HashMap<String, String>();
    private static ParseUser currentUser;

    private String password;

    public ParseUser() {
        super(CLASS_NAME);
    }

    public static synchronized ParseUser getCurrentUser() {
        return currentUser;
    }

    public static synchronized void logOut() {
        currentUser = null;
    }

    public String getUsername() {
        return getString("username");
    }

    public void setUsername(String username) {
        put("username", username);
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return getString("email");
    }

    public void setEmail(String email) {
        put("email", email);
    }

    /**
     * Unlike the Parse SDK, which signs up on a background thread and calls back later, all the
     * work here, including the taken-name check, ends before the callback runs.
     */
    public void signUpInBackground(SignUpCallback callback) {
        ParseException error = null;
        synchronized (ParseUser.class) {
            Map<String, Object> byName = new HashMap<String, Object>();
            byName.put("username", getUsername());
            if (!ParseStore.find(CLASS_NAME, byName).isEmpty()) {
                error = new ParseException("Account already exists for this username.");
            } else {
                try {
                    save();
                    passwords.put(getUsername(), password);
                    currentUser = this;
                } catch (ParseException e) {
                    error = e;
                }
            }
        }
        callback.done(error);
    }

    public static void logInInBackground(String username, String password, LogInCallback callback) {
        ParseUser user = null;
        synchronized (ParseUser.class) {
            Map<String, Object> byName = new HashMap<String, Object>();
            byName.put("username", username);
            List<String> ids = ParseStore.find(CLASS_NAME, byName);
            if (!ids.isEmpty() && password != null && password.equals(passwords.get(username))) {
                user = (ParseUser) fromStore(CLASS_NAME, ids.get(0));
                currentUser = user;
            }
        }
        if (user != null) {
            callback.done(user, null);
        } else {
            callback.done(null, new ParseException("Invalid login parameters."));
        }
    }
}

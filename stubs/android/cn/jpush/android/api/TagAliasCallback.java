/*
 * Stand-in for the JPush push service SDK: the answer to an alias/tags registration
 * (code 0 = done).
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}

// Stand-in for the app's backend server: one path's handler (see Backend.on).
package stub.backend;

import com.google.gson.JsonObject;

public interface Route {

    /** The JSON answer; throw Backend.Failure to refuse with {code, msg}. */
    JsonObject answer(Call call) throws Exception;
}

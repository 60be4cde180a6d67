/*
 * Checks the public JSON helpers in one test: JsonDataLoader against a backend that answers and
 * against a port where none does, and JsonUtils.toJSON for null, a string with quotes, a Jsonable
 * and an unsupported type.
 */
package com.telvabex.civo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.github.kevinsawicki.http.HttpRequest;
import com.telvabex.civo.utils.json.JsonDataLoader;
import com.telvabex.civo.utils.json.JsonDataLoaderResult;
import com.telvabex.civo.utils.json.JsonDataParser;
import com.telvabex.civo.utils.json.JsonUtils;
import com.telvabex.civo.utils.json.Jsonable;

import org.json.JSONObject;
import org.junit.Test;

/** Job 19: the public JSON helpers. */
public class JsonTest extends AppTest {

    /** Job 19: JsonDataLoader hands the backend's object to its parser, or an error when no server answers; JsonUtils writes values. */
    @Test
    public void jsonHelpers() {
        // put returns the same object, so the parser hands back the loaded object with one key
        // added; the result printing as {"nombre":null} shows nullify(null) is written as JSON
        // null and that the object held no other keys.
        JsonDataParser<JSONObject> parser = (context, json) -> json.put("nombre", JsonUtils.nullify(null));
        JsonDataLoaderResult<JSONObject> loaded = load(new JsonDataLoader<JSONObject>(app, "https://api.example:9999/", parser));
        assertFalse(loaded.isError());
        assertEquals("{\"nombre\":null}", loaded.getResult().toString());
        JsonDataLoaderResult<JSONObject> failed = load(new JsonDataLoader<JSONObject>(app, "http://api.example:9/", parser));
        // A refused connection comes back through getError as the HTTP library's exception instead
        // of being thrown.
        assertTrue(failed.getError() instanceof HttpRequest.HttpRequestException);

        assertEquals("null", JsonUtils.toJSON(null));
        assertEquals("\"CiVO \\\"Móvil\\\"\"", JsonUtils.toJSON("CiVO \"Móvil\""));
        assertEquals("{\"a\":1}", JsonUtils.toJSON((Jsonable) () -> "{\"a\":1}"));
        // An Integer is not one of the handled types and is rejected with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> JsonUtils.toJSON(1));
    }
}

/*
 * Gson deserializer for the Response envelope. It copies code and message, and it reads result
 * only on success, using the generic argument of the requested type.
 */
package com.syvolin.snssdk.http;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ResponseDeserializer implements JsonDeserializer<Response>{
    @Override
    public Response deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json.isJsonObject()) {
            JsonObject jsonOb = (JsonObject) json;
            // "code" must be present. When it is missing, get returns null and getAsString throws.
            String code = jsonOb.get("code").getAsString();
            String message = "";
            if (jsonOb.has("message")) {
                message = jsonOb.get("message").getAsString();
            }
            Response response = new Response();
            response.code = code;
            response.message = message;
            // typeOfT has to be parameterized, such as Response<User>. A raw Response type makes
            // this cast fail.
            Type realClassType = ((ParameterizedType) typeOfT).getActualTypeArguments()[0];
            // For any code other than "1", result is left null even if the JSON contains it.
            if (SnsResponseCode.SUCCESS.equals(response.code)) {
                response.result = context.deserialize(jsonOb.get("result"), realClassType);
            }
            return response;
        }else {
            // A JSON array, primitive or null gives a null Response rather than an exception.
            return null;
        }
    }
}

/*
 * Serializes any object to a JSON string through one shared Jackson ObjectMapper, passing
 * Jackson's processing errors on to the caller.
 */
package com.syrorex.common.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * @Description JSON工具
 */
public class JSONUtils {

    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    public static String jacksonToJson(Object obj) throws JsonProcessingException {
        return OBJECT_MAPPER.writeValueAsString(obj);
    }
}

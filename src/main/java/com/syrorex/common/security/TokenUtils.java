/*
 * Turns an Authorization header value into the raw token by dropping an optional Basic prefix and
 * Base64-decoding the rest as UTF-8.
 */
package com.syrorex.common.security;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.apache.commons.lang3.StringUtils;

/**
 * @Description 凭证转换
 */
public class TokenUtils {

    private static final String BASIC_PREFIX = "Basic ";

    /**
     * Authorization头为"Basic " + Base64(token)，"Basic "可省略。
     * 空值返回null，非Base64内容抛出IllegalArgumentException
     */
    public static String getTokenFromBasicToken(String basicToken) {
        if (StringUtils.isBlank(basicToken)) {
            return null;
        }
        // The prefix check ignores case, and trim then strips spaces around the encoded part, so
        // "basic  dG9rZW4= " still decodes to token.
        String encoded = StringUtils.startsWithIgnoreCase(basicToken, BASIC_PREFIX)
                ? basicToken.substring(BASIC_PREFIX.length()) : basicToken;
        return new String(Base64.getDecoder().decode(encoded.trim()), StandardCharsets.UTF_8);
    }
}

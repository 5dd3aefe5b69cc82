/*
 * Validates Request objects with a NestedObjectValidator named "request"; failureOf turns the
 * outcome into the exception message, or null when validation passes. The tests cover a valid
 * object and null input, the message for each broken constraint, and a size annotation whose min
 * is above its max.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.huawei.wisesecurity.kfs.exception.KfsValidationException;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsIn;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsNotNull;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsSize;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsValid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Field validation through the registry: annotated fields, nested objects and the messages.
 */
@RunWith(RobolectricTestRunner.class)
public class KfsValidationTest {
    /**
     * Reached through Request.inner's KfsValid annotation; its default "AES" is in the allowed
     * list, so it fails only when a test changes it.
     */
    static class Inner {
        @KfsIn(strArr = {"AES", "RSA"})
        String alg = "AES";
    }

    /**
     * Every default is valid: key is non-null and iv has 3 bytes, inside 2 to 4, so each test
     * breaks exactly one field.
     */
    static class Request {
        @KfsNotNull(message = "key is required")
        String key = "k";

        @KfsSize(min = 2, max = 4)
        byte[] iv = new byte[3];

        @KfsValid
        Inner inner = new Inner();
    }

    /**
     * A new validator is built for every call; the message of the KfsValidationException is
     * returned, or null when validate returns normally.
     */
    private static String failureOf(Request request) throws KfsValidationException {
        try {
            new NestedObjectValidator<>("request", Request.class).validate(request);
        } catch (KfsValidationException e) {
            return e.getMessage();
        }
        return null;
    }

    @Test
    public void validObjectPasses() throws KfsValidationException {
        assertEquals(null, failureOf(new Request()));
        // A null object passes without an exception.
        new NestedObjectValidator<>("request", Request.class).validate(null);
    }

    @Test
    public void reportsTheBrokenConstraint() throws KfsValidationException {
        Request missingKey = new Request();
        missingKey.key = null;
        assertEquals("key is required", failureOf(missingKey));

        Request longIv = new Request();
        longIv.iv = new byte[5];
        // Without a custom message, the text puts the validator's name before the field and states
        // the bounds; the KfsNotNull case above gets its own message back unchanged.
        assertEquals("request.iv size must be between 2 and 4", failureOf(longIv));

        Request badAlg = new Request();
        badAlg.inner.alg = "DES";
        // A field of the nested object is reported as request.alg, under the outer name and
        // without the name of the inner field.
        assertTrue(failureOf(badAlg).startsWith("request.alg must in strArr"));
    }

    static class BadBounds {
        /**
         * min 5 is above max 1, so the validator rejects the annotation itself even though name is
         * null on the object passed in.
         */
        @KfsSize(min = 5, max = 1)
        String name;
    }

    @Test
    public void rejectsInvertedBounds() {
        try {
            new NestedObjectValidator<>("b", BadBounds.class).validate(new BadBounds());
            fail();
        } catch (KfsValidationException e) {
            assertEquals("max should be bigger than min", e.getMessage());
        }
    }
}

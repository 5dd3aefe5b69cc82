/*
 * Tests the random value helper directly on a module instance, then rsa and aes through a bridge.
 * A fresh 2048-bit RSA pair is Base64-encoded to supply the key options. The call helper builds
 * the options for each method and returns the raw callback reply. The text helper pulls the result
 * text out of a success reply and fails on any other reply.
 */
package com.huawei.fastapp.api.module.cipher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.ScriptBridge;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * system.cipher getRandomValues: 1..32 random bytes as lowercase hex; a size outside that range
 * answers "". Through the engine's registry: rsa (OAEP by default) encrypts with the public key what decrypts with the
 * private key, and a text that the key didn't encrypt fails (202); aes (CBC with the key as IV by default) round-trips.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.moduletests")
public class CipherModuleTest {
    @Test
    public void getRandomValuesGivesLowercaseHexOfTheSizeAndRefusesOutOfRange() throws Exception {
        CipherModule cipher = new CipherModule();
        String a = cipher.getRandomValues(16, null);
        // 16 bytes give 32 hex digits, two per byte.
        assertTrue(a, a.matches("[0-9a-f]{32}"));
        // Two draws of 16 bytes that differ show the values are fresh on each call.
        assertNotEquals(a, cipher.getRandomValues(16, null));
        assertEquals(64, cipher.getRandomValues(32, null).length());
        // Sizes 0 and 33 sit just outside 1..32, one on each side.
        assertEquals("", cipher.getRandomValues(0, null));
        assertEquals("", cipher.getRandomValues(33, null));
    }

    @Test
    public void rsaAndAesRoundTripThroughTheRegistryAndAForeignTextFails() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.vault", "system.cipher", CipherModule.class, false);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        String publicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        // Both keys are their standard encodings in Base64 without line breaks: X.509 for the
        // public key and PKCS#8 for the private key.
        String privateKey = Base64.encodeToString(keys.getPrivate().getEncoded(), Base64.NO_WRAP);

        String encrypted = text(call(script, "rsa", "encrypt", "hello", publicKey, "r1"));
        assertEquals("hello", text(call(script, "rsa", "decrypt", encrypted, privateKey, "r2")));
        // 256 zero bytes, the block length of a 2048-bit key, which this key pair never produced.
        String foreign = call(script, "rsa", "decrypt", Base64.encodeToString(new byte[256], Base64.NO_WRAP),
            privateKey, "r3");
        assertTrue(foreign, foreign.contains("\"fail\"") && foreign.contains("202"));

        // A 16-byte key, the size AES-128 takes, sent Base64 encoded.
        String aesKey = Base64.encodeToString("0123456789abcdef".getBytes("UTF-8"), Base64.NO_WRAP);
        String sealed = text(call(script, "aes", "encrypt", "hello", aesKey, "a1"));
        assertEquals("hello", text(call(script, "aes", "decrypt", sealed, aesKey, "a2")));
    }

    private static String call(ScriptBridge script, String method, String action, String text, String key,
        String callback) throws InterruptedException {
        JSONObject options = new JSONObject();
        options.put("action", action);
        options.put("text", text);
        options.put("key", key);
        // rsa takes its options as a JSON string that holds the object, so the object text is
        // encoded once more; aes takes the object itself. For example, rsa sends
        // "{\"action\":...}" in quotes, while aes sends {"action":...}.
        String argument = "rsa".equals(method) ? JSON.toJSONString(options.toJSONString()) : options.toJSONString();
        script.call(method, "[" + argument + ", \"" + callback + "\"]");
        return script.answer(callback);
    }

    private static String text(String answer) {
        // The reply is an array whose first entry's args hold the callback result at index 1. Its
        // method must be success, and its first argument carries the text.
        JSONObject result = JSON.parseArray(answer).getJSONObject(0).getJSONArray("args").getJSONObject(1);
        assertEquals(answer, "success", result.getString("method"));
        return result.getJSONArray("arguments").getJSONObject(0).getString("text");
    }
}

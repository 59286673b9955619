/*
 * Builds the licence key from the raw bytes of the key file under the module home and uses it in
 * both directions. crypt encrypts bytes, and decrypt decrypts bytes and returns them as UTF-8
 * text. Each call creates its own Cipher, so calls share no state. getKey must succeed before
 * either can be used.
 */
package org.cyberix.ems.web.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.cyberix.ems.web.common.exception.MessageException;

/**
 * Ключ и шифрование лицензионных файлов.
 * The key is the maker's licence key file under the module home; the project ships none, so
 * without it every licence check fails.
 */
public class LManager {

  /** Licence key file, relative to {@link Par#MODULE_HOME}. */
  public static final String KEY_FILE_NAME = "conf/licence/licence.key";
  private static final String KEY_ALGORITHM = "AES";

  private LManager() {
  }

  /**
   * Reads the licence key from the module home.
   *
   * @throws MessageException when the key file is absent or unreadable
   */
  public static Key getKey() throws MessageException {
    File file = new File(Par.MODULE_HOME, KEY_FILE_NAME);
    if (!file.isFile()) {
      throw new MessageException("Licence key file not found: " + file.getPath());
    }
    try {
      // The file's bytes are taken as the AES key exactly as stored. An empty file makes
      // SecretKeySpec throw IllegalArgumentException, which is reported like an I/O failure. A
      // length that AES rejects only fails later, at cipher init.
      return new SecretKeySpec(Files.readAllBytes(file.toPath()), KEY_ALGORITHM);
    } catch (IOException | IllegalArgumentException e) {
      throw new MessageException("Licence key file is unreadable: " + file.getPath());
    }
  }

  public static byte[] crypt(Key key, byte[] data) throws GeneralSecurityException {
    // The transformation is just the key's algorithm, so the provider's default mode and padding
    // apply. crypt and decrypt build it the same way, so the output of one is valid input to the
    // other.
    Cipher cipher = Cipher.getInstance(key.getAlgorithm());
    cipher.init(Cipher.ENCRYPT_MODE, key);
    return cipher.doFinal(data);
  }

  public static String decrypt(Key key, byte[] data) throws GeneralSecurityException {
    Cipher cipher = Cipher.getInstance(key.getAlgorithm());
    cipher.init(Cipher.DECRYPT_MODE, key);
    return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
  }
}

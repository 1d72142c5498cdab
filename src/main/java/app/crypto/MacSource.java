/*
 * Creates a javax.crypto.Mac, chosen by enum constant, either from a key string passed straight to
 * MacCreator or from a properties resource that supplies the key value.
 */
package app.crypto;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

import javax.crypto.Mac;

import app.mac.MacCreator;
import app.mac.resources.ResourceOwner;

public enum MacSource {
    KEY {
        @Override
        public Mac createMac(String key) throws Exception {
            return MacCreator.createMac(key);
        }
    },
    FILE {
        @Override
        public Mac createMac(String fileName) throws Exception {
            Properties properties = new Properties();
            InputStream in = null;

            try {
                in = ResourceOwner.class.getResourceAsStream(fileName);
                if (in == null) {
                    throw new FileNotFoundException(fileName);
                }
                properties.load(in);
                Enumeration<Object> elements = properties.elements();
                // Properties is a Hashtable, so elements() follows hash order rather than file
                // order; only one value is used, and an empty file throws NoSuchElementException.
                String key = (String) elements.nextElement();
                return MacCreator.createMac(key);
            }
            finally {
                if (in != null) {
                    in.close();
                }
            }
        }
    };

    public abstract Mac createMac(String arg) throws Exception;
}

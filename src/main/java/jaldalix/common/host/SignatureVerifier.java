/*
 * Compares the signing certificates of the installed app with those of a patch archive read as a
 * JAR. The package side uses Signature.toCharsString and the JAR side uses a local hex encoder of
 * each encoded certificate; both are lowercased. The lists are then sorted and compared element by
 * element, so order does not matter but counts must match. If either list is empty,
 * verifySignatures returns false.
 */
package jaldalix.common.host;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class SignatureVerifier {
    public static boolean verifySignatures(Context context, String patchPath) {
        List<String> packageSignatures = getPackageSignatures(context, context.getPackageName());
        List<String> patchSignatures = getApkCertHashes(patchPath);

        Collections.sort(packageSignatures);
        Collections.sort(patchSignatures);

        if (packageSignatures.size() <= 0 || patchSignatures.size() <= 0) {
            return false;
        }

        if (packageSignatures.size() != patchSignatures.size()) {
            return false;
        }

        // After sorting, equal lists must agree at every index.
        for (int j = 0; j < packageSignatures.size(); j++) {
            if (!packageSignatures.get(j).equals(patchSignatures.get(j))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Read errors, including an unknown package name, are printed and give an empty list.
     */
    public static List<String> getPackageSignatures(Context context, String packageName) {
        List<String> signatures = new ArrayList<>();
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            for (Signature signature : pinfo.signatures) {
                if (!TextUtils.isEmpty(signature.toCharsString())) {
                    signatures.add(signature.toCharsString().toLowerCase());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signatures;
    }

    /**
     * Every non-directory entry outside META-INF/ must carry the same certificate set. An entry
     * with no certificates, or with a different set, returns an empty list at once.
     */
    public static List<String> getApkCertHashes(String apkPath) {
        File apkFile = new File(apkPath);
        List<String> signatureHashes = new ArrayList<>();
        JarFile jarFile = null;
        try {
            jarFile = new JarFile(apkFile);
            final byte[] readBuffer = new byte[8192];
            Certificate[] certs = null;
            Enumeration<JarEntry> entries = jarFile.entries();
            while (entries.hasMoreElements()) {
                JarEntry je = entries.nextElement();
                // META-INF/ holds the signature files themselves, so those entries are not
                // checked.
                if (je.isDirectory() || je.getName().startsWith("META-INF/")) {
                    continue;
                }
                Certificate[] entryCerts = readCertificates(jarFile, je, readBuffer);
                if (entryCerts == null) {
                    return signatureHashes;
                }
                // The first checked entry sets the reference set. Later entries are compared as
                // sets, so certificate order within an entry does not matter.
                if (certs == null) {
                    certs = entryCerts;
                } else if (!new HashSet<>(Arrays.asList(certs)).equals(new HashSet<>(Arrays.asList(entryCerts)))) {
                    return signatureHashes;
                }
            }
            // An archive whose entries are all directories or under META-INF/ leaves certs null
            // and yields an empty list.
            if (certs != null) {
                for (Certificate cert: certs) {
                    String signature = toHex(cert.getEncoded());
                    if (!TextUtils.isEmpty(signature)) {
                        signatureHashes.add(signature.toLowerCase());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (jarFile != null) {
                try {
                    jarFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return signatureHashes;
    }

    private static Certificate[] readCertificates(JarFile jarFile, JarEntry je, byte[] readBuffer) {
        InputStream is = null;
        try {
            // We must read the stream for the JarEntry to retrieve
            // its certificates.
            is = jarFile.getInputStream(je);
            while (is.read(readBuffer, 0, readBuffer.length) != -1) {
                // not using
            }
            is.close();
            is = null;
            // Returns null on an I/O error while reading, which getApkCertHashes treats as an
            // unsigned entry.
            return (je != null) ? je.getCertificates() : null;
        } catch (IOException e) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * Encodes each byte as two lowercase hex digits, high nibble first; 48 is '0' and 97 is 'a'.
     * E.g. 0x3F gives "3f".
     */
    private static String toHex(byte[] data) {
        final int N = data.length;
        final char[] out = new char[N * 2];
        for (int i = 0; i < N; i++) {
            final int b = data[i] & 0xFF;
            out[i * 2] = (char)((b >> 4 & 0xF) < 10 ? 48 + (b >> 4 & 0xF) : 97 + (b >> 4 & 0xF) - 10);
            out[i * 2 + 1] = (char)((b & 0xF) < 10 ? 48 + (b & 0xF) : 97 + (b & 0xF) - 10);
        }

        return new String(out);
    }
}

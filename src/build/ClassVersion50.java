/*
 * Build step (run as `java ClassVersion50.java DIR`): the WeChat open SDK's classes.jar holds
 * Java 7 (version 51) class files without StackMapTable frames (they were made for Android's dex,
 * which never reads them), so a JVM refuses them. Marked as version 50 (Java 6), the JVM verifies
 * them the older way, which needs no frames. Only class files of version 51 under DIR are touched.
 */
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

public class ClassVersion50 {
    public static void main(String[] args) throws IOException {
        try (Stream<Path> files = Files.walk(Paths.get(args[0]))) {
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                byte[] b = Files.readAllBytes(p);
                if (b.length > 8 && b[6] == 0 && b[7] == 51) {
                    b[7] = 50;
                    Files.write(p, b);
                }
            }
        }
    }
}

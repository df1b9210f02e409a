/*
 * Reads the int resource ids from an R.java source and writes them as aapt public declarations. It
 * also writes an id item declaration for every id field. defined() scans res once before the match
 * loop, so main can filter fields as it finds them. Both output files are overwritten on each run.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Build step: writes values/public.xml (and values/ids.xml) so that aapt gives every resource that res/
 * defines the id that the hand-kept R.java names for it. Usage: java PublicIds.java R.java res/ out/
 */
public class PublicIds {
    public static void main(String[] args) throws IOException {
        String r = Files.readString(Path.of(args[0]), StandardCharsets.UTF_8);
        Set<String> defined = defined(Path.of(args[1]));
        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        StringBuilder ids = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // Each match is an inner class header such as class drawable {, and its group is the
        // resource type used in public.xml.
        Matcher type = Pattern.compile("class (\\w+) \\{").matcher(r);
        Pattern field = Pattern.compile("int (\\w+) = (0x7f[0-9a-fA-F]{6});");
        while (type.find()) {
            String t = type.group(1);
            // The outer R header is skipped because its body ends at the first inner class's
            // closing brace; styleable is skipped outright.
            if (t.equals("R") || t.equals("styleable")) continue;
            // A class body is taken up to the next closing brace, so the field scan assumes inner
            // classes hold no nested braces.
            int end = r.indexOf("}", type.end());
            Matcher f = field.matcher(r.substring(type.end(), end));
            while (f.find()) {
                String name = f.group(1);
                // Id fields go into ids.xml and are made public without the check against res;
                // other types need a matching type/name from defined().
                if (t.equals("id")) {
                    ids.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n");
                } else if (!defined.contains(t + "/" + name)) {
                    continue;
                }
                pub.append("  <public type=\"").append(t).append("\" name=\"").append(name)
                        .append("\" id=\"").append(f.group(2)).append("\"/>\n");
            }
        }
        Path values = Path.of(args[2], "values");
        Files.createDirectories(values);
        Files.writeString(values.resolve("public.xml"), pub + "</resources>\n", StandardCharsets.UTF_8);
        Files.writeString(values.resolve("ids.xml"), ids + "</resources>\n", StandardCharsets.UTF_8);
    }

    /** "type/name" of each resource in res/: files by folder, values by element. */
    static Set<String> defined(Path res) throws IOException {
        Set<String> names = new HashSet<>();
        Pattern value = Pattern.compile("<(string|color|dimen|style|attr|string-array|integer-array|array|item)\\s[^>]*?name=\"([\\w.]+)\"([^>]*)>");
        try (Stream<Path> files = Files.walk(res)) {
            for (Path p : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                // Folder qualifiers are dropped, so drawable-hdpi/icon.png and drawable/icon.png
                // both count as drawable/icon.
                String dir = p.getParent().getFileName().toString().split("-")[0];
                String file = p.getFileName().toString();
                if (!dir.equals("values")) {
                    // The name stops at the first dot, so icon.9.png gives icon.
                    names.add(dir + "/" + file.substring(0, file.indexOf('.')));
                    continue;
                }
                Matcher m = value.matcher(Files.readString(p, StandardCharsets.UTF_8));
                while (m.find()) {
                    String t = m.group(1);
                    // An item element takes its type from its own type attribute, and an item
                    // without one is skipped.
                    if (t.equals("item")) {
                        Matcher it = Pattern.compile("type=\"(\\w+)\"").matcher(m.group(0));
                        if (!it.find()) continue;
                        t = it.group(1);
                    }
                    // The three array element kinds all record as array, and dots become
                    // underscores, so a style Theme.App is recorded as style/Theme_App to match
                    // the R field name.
                    if (t.endsWith("array")) t = "array";
                    names.add(t + "/" + m.group(2).replace('.', '_'));
                }
            }
        }
        return names;
    }
}

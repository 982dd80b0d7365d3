// The example server (a stand-in host): loads the plugin jars in plugins/, enables them and runs
// the console lines read from standard input on its main thread.
package stubserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.jar.JarFile;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public final class Main {
    private static final List<PluginClassLoader> LOADERS = new CopyOnWriteArrayList<>();

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer(new File("."));
        boolean placeholderApi = Arrays.asList(args).contains("--placeholderapi");
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        server.call(() -> {
            if (placeholderApi) server.loadPlugin(new PlaceholderAPIPlugin(server));
            if (jars != null) {
                Arrays.sort(jars);
                for (File jar : jars) server.loadPlugin(load(jar));
            }
            return null;
        });
        server.output("Console", "Done. Console lines: a command, join <name> [op], perm <name> <node>, as <name> <command>, tab <name> <command>, say <text>, papi parse <name> <text>, stop");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; server.isRunning() && (line = in.readLine()) != null; ) {
            if (!line.isBlank()) server.run(line);
        }
        if (server.isRunning()) server.run("stop");
        server.awaitStop();
        System.exit(0);
    }

    private static Plugin load(File jar) throws Exception {
        String mainClass;
        try (JarFile file = new JarFile(jar); InputStream yml = file.getInputStream(file.getEntry("plugin.yml"))) {
            mainClass = new PluginDescriptionFile(yml).getMain();
        }
        PluginClassLoader loader = new PluginClassLoader(jar.toURI().toURL());
        LOADERS.add(loader);
        return (Plugin) loader.loadClass(mainClass).getDeclaredConstructor().newInstance();
    }

    /**
     * A plugin's loader: the server's classes, then its own jar (resources such as plugin.yml too),
     * then the classes of the other plugins, as a server lets plugins use each other's API.
     */
    private static final class PluginClassLoader extends URLClassLoader {
        static {
            registerAsParallelCapable();
        }

        PluginClassLoader(URL jar) {
            super(new URL[]{jar}, Main.class.getClassLoader());
        }

        @Override
        protected Class<?> findClass(String name) throws ClassNotFoundException {
            try {
                return findOwnClass(name);
            } catch (ClassNotFoundException e) {
                // Only the plugin whose jar holds the class is asked, so no loader waits for the
                // lock of a class that another loader, holding its own, is looking for as well.
                String file = name.replace('.', '/') + ".class";
                for (PluginClassLoader other : LOADERS) {
                    if (other != this && other.findResource(file) != null) return other.findOwnClass(name);
                }
                throw e;
            }
        }

        private Class<?> findOwnClass(String name) throws ClassNotFoundException {
            synchronized (getClassLoadingLock(name)) {
                Class<?> loaded = findLoadedClass(name);
                return loaded != null ? loaded : super.findClass(name);
            }
        }
    }
}

// Stand-in for Realm (its native store runs only on Android devices): a small store of RealmObjects kept
// per app in a JSON file under the app's files dir, written on each commitTransaction and migrated when
// the stored schema version is older than the configured one.
package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    private static final String FILE_NAME = "default.realm.json";
    private static final Gson gson = new Gson();
    private static Context appContext;
    private static RealmConfiguration defaultConfiguration;
    private static Realm defaultInstance;

    private final File file;
    private final Map<Class<?>, List<RealmObject>> objects = new LinkedHashMap<>();
    private long version;
    private boolean inTransaction;

    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext();
        defaultInstance = null;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
        defaultInstance = null;
    }

    /**
     * Realm hands out a reference-counted instance on each call, which must be closed and used
     * only on the thread that opened it. This stub returns one shared instance to every caller on
     * every thread, and nothing needs closing.
     */
    public static synchronized Realm getDefaultInstance() {
        if (appContext == null || defaultConfiguration == null) {
            throw new IllegalStateException("Call Realm.init(Context) and Realm.setDefaultConfiguration first");
        }
        if (defaultInstance == null) {
            defaultInstance = new Realm(new File(appContext.getFilesDir(), FILE_NAME), defaultConfiguration);
        }
        return defaultInstance;
    }

    private Realm(File file, RealmConfiguration configuration) {
        this.file = file;
        version = configuration.schemaVersion;
        if (!file.exists()) return;
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            JsonObject stored = JsonParser.parseReader(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : stored.getAsJsonObject("classes").entrySet()) {
                Class<?> type = Class.forName(entry.getKey());
                List<RealmObject> list = listOf(type);
                for (JsonElement element : entry.getValue().getAsJsonArray()) {
                    RealmObject object = (RealmObject) gson.fromJson(element, type);
                    object.realm = this;
                    list.add(object);
                }
            }
            long storedVersion = stored.get("version").getAsLong();
            if (storedVersion > version) {
                throw new IllegalStateException("Stored schema version " + storedVersion + " is newer than " + version);
            }
            if (storedVersion < version) {
                if (configuration.migration == null) {
                    throw new IllegalStateException("Schema version " + storedVersion + " needs a migration to " + version);
                }
                configuration.migration.migrate(new DynamicRealm(this), storedVersion, version);
                write();
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
    }

    private List<RealmObject> listOf(Class<?> type) {
        return objects.computeIfAbsent(type, t -> new ArrayList<>());
    }

    @SuppressWarnings("unchecked")
    public synchronized <E extends RealmObject> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<>((List<E>) (List<?>) listOf(type));
    }

    public synchronized void beginTransaction() {
        if (inTransaction) throw new IllegalStateException("A transaction is already open");
        inTransaction = true;
    }

    public synchronized <E extends RealmObject> E createObject(Class<E> type) {
        checkInTransaction();
        try {
            // The object is a plain instance, so its fields can be changed outside a transaction.
            // Realm returns a managed object that throws when it is written outside a write
            // transaction.
            E object = type.getDeclaredConstructor().newInstance();
            object.realm = this;
            listOf(type).add(object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(type.getName() + " needs a no-argument constructor", e);
        }
    }

    synchronized void delete(RealmObject object) {
        checkInTransaction();
        listOf(object.getClass()).removeIf(stored -> stored == object);
    }

    public synchronized void commitTransaction() {
        checkInTransaction();
        inTransaction = false;
        write();
    }

    private void checkInTransaction() {
        if (!inTransaction) throw new IllegalStateException("Changing a Realm needs beginTransaction()");
    }

    private void write() {
        JsonObject classes = new JsonObject();
        for (Map.Entry<Class<?>, List<RealmObject>> entry : objects.entrySet()) {
            JsonArray array = new JsonArray();
            for (RealmObject object : entry.getValue()) array.add(gson.toJsonTree(object));
            classes.add(entry.getKey().getName(), array);
        }
        JsonObject stored = new JsonObject();
        stored.addProperty("version", version);
        stored.add("classes", classes);
        try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            gson.toJson(stored, writer);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
    }
}

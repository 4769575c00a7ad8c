// Stand-in for the content repository server: an in-memory repository that the host builds.
// It holds typed objects with single and repeating values, a type tree (dm_sysobject with
// dm_document, dm_location, dm_job, dm_server_config and dm_ldap_config below it; dm_user and
// dm_group; addType adds a subtype), the classes the host registers for types, the server config
// (object name = repository name), the dm_location 'config' on this machine and the dm_job
// 'dm_LDAPSynchronization'. It answers only the DQL forms the library sends and runs the stand-ins
// of the server methods replicate_setup_methods, dm_LDAPSynchronization and
// dm_LDAPCertDbAutomation. Synchronizing itself is the server's own program and is not rebuilt:
// a launch is recorded and read back with getLaunches().
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DfRepository
{
    private static final String QUOTED = "'((?:[^']|'')*)'";
    private static final Pattern QUALIFICATION = Pattern.compile(
            "(?i)^\\s*([\\w.]+)\\s+where\\s+object_name\\s*=\\s*" + QUOTED + "\\s*$");
    private static final Pattern SELECT = Pattern.compile(
            "(?i)^\\s*select\\s+(.+?)\\s+from\\s+([\\w.]+)(?:\\s+where\\s+object_name\\s*=\\s*" + QUOTED + ")?\\s*$");
    private static final Pattern DELETE_LOOKUP = Pattern.compile("(?i)^\\s*delete\\s+from\\s+dm_dbo\\.lookup_holder\\s*$");
    private static final String LOOKUP_HOLDER = "dm_dbo.lookup_holder";

    private static final class Stored
    {
        final String m_type;
        final Map<String, List<Object>> m_values;

        Stored(String type, Map<String, List<Object>> values)
        {
            m_type = type;
            m_values = values;
        }
    }

    private final String m_name;
    private final Map<String, String> m_superTypes = new HashMap<String, String>();
    private final Map<String, String> m_typeNames = new HashMap<String, String>();
    private final Map<String, Class<?>> m_classes = new HashMap<String, Class<?>>();
    private Map<String, Stored> m_objects = new LinkedHashMap<String, Stored>();
    private Map<String, Map<String, byte[]>> m_contents = new HashMap<String, Map<String, byte[]>>();
    private List<String> m_lookupHolder = new ArrayList<String>();
    private final List<String> m_launches = new ArrayList<String>();
    private long m_lastId;

    /**
     * Builds the repository.
     *
     * @param name the repository name (also the server config's object name)
     * @param configPath the folder on this machine behind the dm_location 'config'
     */
    public DfRepository(String name, String configPath) throws DfException
    {
        m_name = name;
        addType("dm_sysobject", null);
        for (String type : new String[]{"dm_document", "dm_location", "dm_job", "dm_server_config", "dm_ldap_config"})
            addType(type, "dm_sysobject");
        addType("dm_user", null);
        addType("dm_group", null);
        m_classes.put("dm_location", DfLocation.class);
        m_classes.put("dm_document", DfDocument.class);

        DfSession session = new DfSession(this);
        IDfSysObject serverConfig = (IDfSysObject) newObject(session, "dm_server_config");
        serverConfig.setObjectName(name);
        serverConfig.setString("r_install_owner", System.getProperty("user.name"));
        serverConfig.save();
        IDfSysObject location = (IDfSysObject) newObject(session, "dm_location");
        location.setObjectName("config");
        location.setString("file_system_path", configPath);
        location.setInt("path_type", 0);
        location.save();
        IDfSysObject job = (IDfSysObject) newObject(session, "dm_job");
        job.setObjectName("dm_LDAPSynchronization");
        job.save();
    }

    /** Adds a type below superType (null for a root type). */
    public void addType(String name, String superType) throws DfException
    {
        if (superType != null && !hasType(superType))
            throw new DfException("Type '" + superType + "' does not exist");
        m_typeNames.put(name.toLowerCase(), name);
        m_superTypes.put(name.toLowerCase(), superType == null ? null : superType.toLowerCase());
    }

    /** Registers the class that implements a type, as a deployment does. */
    public void registerTypeClass(String typeName, String className) throws DfException
    {
        try
        {
            Class<?> type = Class.forName(className, true, Thread.currentThread().getContextClassLoader());
            if (!DfSysObject.class.isAssignableFrom(type))
                throw new DfException(className + " does not extend DfSysObject");
            m_classes.put(typeName.toLowerCase(), type);
        }
        catch (ClassNotFoundException e)
        {
            throw new DfException("Class " + className + " is not found", e);
        }
    }

    public IDfSession newSession()
    {
        return new DfSession(this);
    }

    /** The server methods launched through dm_LDAPSynchronization: "method arguments" each. */
    public List<String> getLaunches()
    {
        return Collections.unmodifiableList(m_launches);
    }

    String getName()
    {
        return m_name;
    }

    boolean hasType(String name)
    {
        return name != null && m_typeNames.containsKey(name.toLowerCase());
    }

    String canonicalType(String name)
    {
        return m_typeNames.get(name.toLowerCase());
    }

    String superTypeOf(String name)
    {
        return m_superTypes.get(name.toLowerCase());
    }

    private boolean isTypeOrSubType(String type, String ancestor)
    {
        for (String t = type.toLowerCase(); t != null; t = superTypeOf(t))
        {
            if (t.equalsIgnoreCase(ancestor))
                return true;
        }
        return false;
    }

    IDfPersistentObject newObject(DfSession session, String typeName) throws DfException
    {
        if (!hasType(typeName))
            throw new DfException("Type '" + typeName + "' does not exist");
        IDfId id = new DfId(String.format("09%014x", ++m_lastId));
        DfSysObject object = instantiate(session, canonicalType(typeName), id, true);
        object.setId("r_object_id", id);
        object.setString("r_object_type", canonicalType(typeName));
        return object;
    }

    private DfSysObject instantiate(DfSession session, String typeName, IDfId id, boolean isNew) throws DfException
    {
        // Every object here, dm_user and dm_group included, is built as a DfSysObject or a
        // registered subclass of it, whereas on a real repository server dm_user and dm_group are
        // not sysobjects.
        Class<?> type = DfSysObject.class;
        for (String t = typeName.toLowerCase(); t != null; t = superTypeOf(t))
        {
            if (m_classes.containsKey(t))
            {
                type = m_classes.get(t);
                break;
            }
        }
        try
        {
            DfSysObject object = (DfSysObject) type.getDeclaredConstructor().newInstance();
            object.bind(session, typeName, id, isNew);
            return object;
        }
        catch (ReflectiveOperationException e)
        {
            throw new DfException("Cannot create an object of class " + type.getName(), e);
        }
    }

    void store(DfSysObject object, String typeName)
    {
        m_objects.put(object.getObjectId().getId(), new Stored(typeName, DfTypedObject.copy(object.m_values)));
    }

    private Stored stored(IDfId id) throws DfException
    {
        Stored stored = (id == null) ? null : m_objects.get(id.getId());
        if (stored == null)
            throw new DfException("Object " + id + " does not exist in repository " + m_name);
        return stored;
    }

    Map<String, List<Object>> storedValues(IDfId id) throws DfException
    {
        return DfTypedObject.copy(stored(id).m_values);
    }

    void delete(IDfId id) throws DfException
    {
        stored(id);
        m_objects.remove(id.getId());
        m_contents.remove(id.getId());
    }

    IDfPersistentObject load(DfSession session, IDfId id) throws DfException
    {
        Stored stored = stored(id);
        DfSysObject object = instantiate(session, stored.m_type, id, false);
        object.m_values = DfTypedObject.copy(stored.m_values);
        return object;
    }

    private List<IDfId> find(String typeName, String objectName) throws DfException
    {
        if (!hasType(typeName))
            throw new DfException("Type '" + typeName + "' does not exist");
        List<IDfId> ids = new ArrayList<IDfId>();
        for (Map.Entry<String, Stored> entry : m_objects.entrySet())
        {
            Stored stored = entry.getValue();
            if (!isTypeOrSubType(stored.m_type, typeName))
                continue;
            List<Object> names = stored.m_values.get("object_name");
            if (objectName == null || (names != null && !names.isEmpty() && objectName.equals(names.get(0))))
                ids.add(new DfId(entry.getKey()));
        }
        return ids;
    }

    private static String unquote(String quoted)
    {
        return quoted == null ? null : quoted.replace("''", "'");
    }

    IDfPersistentObject findByQualification(DfSession session, String qualification) throws DfException
    {
        Matcher m = QUALIFICATION.matcher(qualification);
        if (!m.matches())
            throw new DfException("Unsupported qualification: " + qualification);
        List<IDfId> ids = find(m.group(1), unquote(m.group(2)));
        return ids.isEmpty() ? null : load(session, ids.get(0));
    }

    IDfEnumeration objectsByQuery(final DfSession session, String dql) throws DfException
    {
        Matcher m = SELECT.matcher(dql);
        if (!m.matches())
            throw new DfException("Unsupported query: " + dql);
        final Iterator<IDfId> ids = find(m.group(2), unquote(m.group(3))).iterator();
        return new IDfEnumeration()
        {
            public boolean hasMoreElements()
            {
                return ids.hasNext();
            }

            public Object nextElement()
            {
                try
                {
                    return load(session, ids.next());
                }
                catch (DfException e)
                {
                    throw new IllegalStateException(e);
                }
            }
        };
    }

    private static Map<String, List<Object>> row(String attr, Object value)
    {
        Map<String, List<Object>> row = new LinkedHashMap<String, List<Object>>();
        row.put(attr, new ArrayList<Object>(Collections.singletonList(value)));
        return row;
    }

    IDfCollection query(DfSession session, String dql) throws DfException
    {
        List<Map<String, List<Object>>> rows = new ArrayList<Map<String, List<Object>>>();
        if (dql != null && DELETE_LOOKUP.matcher(dql).matches())
        {
            rows.add(row("rows_deleted", m_lookupHolder.size()));
            m_lookupHolder = new ArrayList<String>();
            return new DfCollection(session, rows);
        }
        Matcher m = SELECT.matcher(dql == null ? "" : dql);
        if (!m.matches())
            throw new DfException("Unsupported query: " + dql);
        List<String> columns = new ArrayList<String>();
        for (String column : m.group(1).split(","))
            columns.add(column.trim().toLowerCase());
        if (LOOKUP_HOLDER.equalsIgnoreCase(m.group(2)))
        {
            if (!columns.equals(Collections.singletonList("name_list")) || m.group(3) != null)
                throw new DfException("Unsupported query: " + dql);
            for (String value : m_lookupHolder)
                rows.add(row("name_list", value));
            return new DfCollection(session, rows);
        }
        for (IDfId id : find(m.group(2), unquote(m.group(3))))
        {
            Map<String, List<Object>> values = m_objects.get(id.getId()).m_values;
            Map<String, List<Object>> row = new LinkedHashMap<String, List<Object>>();
            for (String column : columns)
                row.put(column, values.containsKey(column) ? new ArrayList<Object>(values.get(column)) : new ArrayList<Object>());
            rows.add(row);
        }
        return new DfCollection(session, rows);
    }

    IDfCollection runMethod(DfSession session, String method, String arguments) throws DfException
    {
        List<Map<String, List<Object>>> rows = new ArrayList<Map<String, List<Object>>>();
        String args = (arguments == null) ? "" : arguments;
        if ("replicate_setup_methods".equals(method))
            rows.add(row("result", replicateSetup(session, args)));
        else if ("dm_LDAPSynchronization".equals(method))
        {
            // launch_failed is fixed at F here, whereas a real server sets it to T when the
            // method's program cannot be started.
            m_launches.add(method + " " + args);
            rows.add(row("launch_failed", "F"));
        }
        else if ("dm_LDAPCertDbAutomation".equals(method))
            rows.add(row("result_doc_id", certDbAutomation(session, args).getId()));
        else
            throw new DfException("Server method '" + method + "' does not exist");
        return new DfCollection(session, rows);
    }

    private String replicateSetup(DfSession session, String args) throws DfException
    {
        String[] parts = args.split(" ", 3);
        IDfLocation config = (IDfLocation) findByQualification(session, "dm_location where object_name='config'");
        try
        {
            // The text is sent unquoted and may hold spaces: the path, which the library builds
            // under the config location, is what follows its last " <config path>".
            int pathStart = args.lastIndexOf(" " + config.getFileSystemPath());
            if (parts.length == 3 && "mkfile_encrypt_text".equals(parts[0]) && pathStart > parts[0].length())
            {
                File file = new File(args.substring(pathStart + 1));
                file.getParentFile().mkdirs();
                String text = args.substring(parts[0].length() + 1, pathStart);
                Files.write(file.toPath(), DfClient.encryptText(text).getBytes(StandardCharsets.UTF_8));
                return "T";
            }
            if (parts.length == 3 && "ItExists".equals(parts[0]))
            {
                File file = new File(config.getFileSystemPath(), parts[1] + File.separator + parts[2] + ".cnt");
                if (!file.isFile())
                    return "F";
                m_lookupHolder.add(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim());
                return "T";
            }
        }
        catch (IOException e)
        {
            throw new DfException("replicate_setup_methods failed: " + e.getMessage(), e);
        }
        throw new DfException("Unsupported replicate_setup_methods arguments: " + parts[0]);
    }

    private IDfId certDbAutomation(DfSession session, String args) throws DfException
    {
        int flag = args.indexOf("-cert_file ");
        boolean single = flag >= 0;
        if (!single)
            flag = args.indexOf("-database_path ");
        if (flag < 0)
            throw new DfException("dm_LDAPCertDbAutomation needs -cert_file or -database_path");
        File source = new File(args.substring(args.indexOf(' ', flag) + 1).trim());
        File[] files = single ? new File[]{source} : source.listFiles(File::isFile);
        if (files == null || files.length == 0 || !files[0].isFile())
            throw new DfException("No certificate file found at " + source);
        Arrays.sort(files);
        IDfSysObject document = (IDfSysObject) newObject(session, "dm_document");
        document.setObjectName("cert_file");
        Map<String, byte[]> contents = new LinkedHashMap<String, byte[]>();
        try
        {
            for (File file : files)
            {
                document.appendString("a_extended_properties", file.getName());
                contents.put(file.getName(), Files.readAllBytes(file.toPath()));
            }
        }
        catch (IOException e)
        {
            throw new DfException("Cannot read certificate file: " + e.getMessage(), e);
        }
        document.save();
        m_contents.put(document.getObjectId().getId(), contents);
        return document.getObjectId();
    }

    String writeContent(IDfId id, String path) throws DfException
    {
        Map<String, byte[]> contents = m_contents.get(id.getId());
        if (contents == null || contents.isEmpty())
            throw new DfException("Object " + id + " has no content");
        File target = new File(path);
        byte[] bytes = contents.containsKey(target.getName()) ? contents.get(target.getName()) : contents.values().iterator().next();
        try
        {
            Files.write(target.toPath(), bytes);
        }
        catch (IOException e)
        {
            throw new DfException("Cannot write content to " + path + ": " + e.getMessage(), e);
        }
        return path;
    }

    int contentCount(IDfId id)
    {
        Map<String, byte[]> contents = m_contents.get(id.getId());
        return contents == null ? 0 : contents.size();
    }

    Object snapshot()
    {
        Map<String, Stored> objects = new LinkedHashMap<String, Stored>();
        for (Map.Entry<String, Stored> entry : m_objects.entrySet())
            objects.put(entry.getKey(), new Stored(entry.getValue().m_type, DfTypedObject.copy(entry.getValue().m_values)));
        return new Object[]{objects, new HashMap<String, Map<String, byte[]>>(m_contents), new ArrayList<String>(m_lookupHolder)};
    }

    @SuppressWarnings("unchecked")
    void restore(Object snapshot)
    {
        Object[] parts = (Object[]) snapshot;
        m_objects = (Map<String, Stored>) parts[0];
        m_contents = (Map<String, Map<String, byte[]>>) parts[1];
        m_lookupHolder = (List<String>) parts[2];
    }
}

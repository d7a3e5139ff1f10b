// Stand-in for the Kingdee Cosmic (金蝶云苍穹) platform, written for this project: not the platform itself.
package kd.bos.orm;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.LinkEntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BigIntProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.orm.query.QFilter;

/**
 * Entity types and data, in memory. Each entity's type is read from the classpath file
 * metadata/&lt;entity&gt;.txt: a line "key Type display-name [ref=entity] [alias=column]" a property,
 * where a line of type MainEntityType, EntryType or LinkEntryType starts the head or an entry
 * (its alias the table, by default the entity, or entity.entry). A property's column is its name
 * unless an alias is given; "alias=" leaves it unstored. Every head and entry has an id, every entry a seq.
 * Rows are kept by table and column, so two entities on one table see the same rows.
 */
public class ORM {

    private static final String PARENT = "#parent";
    private static final Map<String, MainEntityType> TYPES = new HashMap<>();
    private static final Map<String, Map<Object, Map<String, Object>>> TABLES = new HashMap<>();
    private static long nextId = 100000L;

    public static ORM create() {
        return new ORM();
    }

    /** Drops all data held. */
    public static void reset() {
        TABLES.clear();
    }

    /** The type of an entity, or of one of its entries as "entity.entry". */
    public DynamicObjectType getDataEntityType(String name) {
        int dot = name.indexOf('.');
        String entity = dot < 0 ? name : name.substring(0, dot);
        MainEntityType type = TYPES.get(entity);
        if (type == null) {
            type = readType(entity);
            TYPES.put(entity, type);
        }
        return dot < 0 ? type : type.getAllEntities().get(name.substring(dot + 1));
    }

    public DynamicObject newDynamicObject(String entity) {
        return new DynamicObject(getDataEntityType(entity));
    }

    public DataSet queryDataSet(String algoKey, String entity, String selectFields, QFilter[] filters) {
        return new DataSet(query(entity, selectFields, filters, null));
    }

    /** The object of that id, whole, or null. */
    public DynamicObject load(String entity, Object id) {
        DynamicObjectType type = getDataEntityType(entity);
        Map<String, Object> row = table(type).get(id);
        return row == null ? null : toObject(type, row);
    }

    /** The objects that the filters keep, whole; one whose entry rows are filtered is kept if a row passes. */
    public List<DynamicObject> load(String entity, QFilter[] filters) {
        List<DynamicObject> objects = new ArrayList<>();
        for (DynamicObject[] context : contexts((MainEntityType) getDataEntityType(entity), filters, new ArrayList<>())) {
            if (!objects.contains(context[0])) {
                objects.add(context[0]);
            }
        }
        return objects;
    }

    /**
     * Rows of the selected fields ("path" or "path alias"), one per entry row where an entry's field is
     * selected, filtered or sorted on, in the order given ("path [asc|desc]", several).
     */
    public DynamicObjectCollection query(String entity, String selectFields, QFilter[] filters,
        String orderBy) {
        List<String[]> columns = new ArrayList<>();
        List<String> paths = new ArrayList<>();
        for (String field : selectFields.split(",")) {
            String[] parts = field.trim().split("\\s+");
            columns.add(new String[] {parts[0], parts[parts.length - 1]});
            paths.add(parts[0]);
        }
        Comparator<DynamicObject[]> order = (a, b) -> 0;
        if (!StringUtils.isBlank(orderBy)) {
            for (String part : orderBy.split(",")) {
                String[] parts = part.trim().split("\\s+");
                paths.add(parts[0]);
                Comparator<DynamicObject[]> key = Comparator.comparing(c -> value(c, parts[0]), QFilter::compare);
                order = order.thenComparing(parts.length > 1 && "desc".equalsIgnoreCase(parts[1]) ? key.reversed() : key);
            }
        }
        List<DynamicObject[]> contexts = contexts((MainEntityType) getDataEntityType(entity), filters, paths);
        contexts.sort(order);
        DynamicObjectType rowType = new DynamicObjectType(entity);
        for (String[] column : columns) {
            DynamicProperty property = new DynamicProperty();
            property.setName(column[1]);
            rowType.addProperty(property);
        }
        DynamicObjectCollection rows = new DynamicObjectCollection();
        for (DynamicObject[] context : contexts) {
            DynamicObject row = new DynamicObject(rowType);
            for (String[] column : columns) {
                row.set(column[1], value(context, column[0]));
            }
            rows.add(row);
        }
        return rows;
    }

    /**
     * Saves an object with its entries: a new one (no id) gets ids, one whose id is held is rewritten.
     * Gives the message of why it is refused, or null: a number that another object of the entity holds.
     */
    public String save(DynamicObject object) {
        DynamicObjectType type = object.getDynamicObjectType();
        Object id = object.getPkValue();
        IDataEntityProperty number = type.getProperty("number");
        if (number != null && !StringUtils.isBlank(object.getString("number"))) {
            for (Map.Entry<Object, Map<String, Object>> row : table(type).entrySet()) {
                if (!row.getKey().equals(id) && object.getString("number").equals(row.getValue().get(number.getAlias()))) {
                    return String.format("编码“%s”已存在，%s的编码不能重复。", object.getString("number"),
                        ((EntityType) type).getDisplayName());
                }
            }
        }
        write(object, null);
        return null;
    }

    private void write(DynamicObject object, Object parentId) {
        DynamicObjectType type = object.getDynamicObjectType();
        if (object.getPkValue() == null || Long.valueOf(0L).equals(object.getPkValue())) {
            object.set("id", nextId++);
        }
        Object id = object.getPkValue();
        Map<String, Object> row = new HashMap<>();
        row.put(PARENT, parentId);
        for (IDataEntityProperty property : type.getProperties().values()) {
            if (property instanceof EntryProp) {
                table(((EntryProp) property).getItemType()).values().removeIf(r -> id.equals(r.get(PARENT)));
                int seq = 0;
                for (DynamicObject entryRow : (DynamicObjectCollection) object.get(property.getName())) {
                    entryRow.set("seq", ++seq);
                    write(entryRow, id);
                }
            } else if (!StringUtils.isBlank(property.getAlias())) {
                Object value = object.get(property.getName());
                row.put(property.getAlias(), value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
            }
        }
        table(type).put(id, row);
    }

    private DynamicObject toObject(DynamicObjectType type, Map<String, Object> row) {
        DynamicObject object = new DynamicObject(type);
        for (IDataEntityProperty property : type.getProperties().values()) {
            if (property instanceof EntryProp) {
                EntryType entryType = ((EntryProp) property).getItemType();
                DynamicObjectCollection entryRows = (DynamicObjectCollection) object.get(property.getName());
                for (Map<String, Object> entryRow : table(entryType).values()) {
                    if (object.getPkValue().equals(entryRow.get(PARENT))) {
                        entryRows.add(toObject(entryType, entryRow));
                    }
                }
            } else if (!StringUtils.isBlank(property.getAlias())) {
                object.set(property.getName(), row.get(property.getAlias()));
            }
        }
        return object;
    }

    private static Map<Object, Map<String, Object>> table(DynamicObjectType type) {
        return TABLES.computeIfAbsent(type.getAlias(), t -> new LinkedHashMap<>());
    }

    /** The pairs (object, entry row) that pass the filters; the entry is the first one a path or filter names. */
    private List<DynamicObject[]> contexts(MainEntityType type, QFilter[] filters, List<String> paths) {
        for (QFilter filter : filters) {
            paths.addAll(filter.getProperties());
        }
        String entry = null;
        for (String path : paths) {
            if (entry == null && type.getProperty(path.split("\\.")[0]) instanceof EntryProp) {
                entry = path.split("\\.")[0];
            }
        }
        List<DynamicObject[]> contexts = new ArrayList<>();
        for (Object id : new ArrayList<>(table(type).keySet())) {
            DynamicObject object = load(type.getName(), id);
            List<DynamicObject> entryRows = entry == null ? null : (DynamicObjectCollection) object.get(entry);
            for (DynamicObject entryRow : entryRows == null || entryRows.isEmpty()
                ? Collections.<DynamicObject>singletonList(null) : entryRows) {
                DynamicObject[] context = {object, entryRow};
                boolean passes = true;
                for (QFilter filter : filters) {
                    passes = passes && filter.test(path -> value(context, path));
                }
                if (passes) {
                    contexts.add(context);
                }
            }
        }
        return contexts;
    }

    /** The value of a path from the object, or from the entry row for a path into the entry; a reference gives its id. */
    private static Object value(DynamicObject[] context, String path) {
        String[] names = path.split("\\.");
        Object value = context[0];
        int i = 0;
        if (context[1] != null && context[1].getDynamicObjectType().getName().equals(names[0])) {
            value = context[1];
            i = 1;
        } else if (context[0].getDynamicObjectType().getProperty(names[0]) instanceof EntryProp) {
            return null;
        }
        for (; i < names.length && value != null; i++) {
            value = ((DynamicObject) value).get(names[i]);
        }
        return value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value;
    }

    private static MainEntityType readType(String entity) {
        InputStream in = ORM.class.getResourceAsStream("/metadata/" + entity + ".txt");
        if (in == null) {
            throw new IllegalArgumentException("no metadata for entity " + entity);
        }
        MainEntityType main = null;
        EntityType current = null;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                String[] words = line.trim().split("\\s+");
                if (words.length < 3 || words[0].startsWith("#")) {
                    continue;
                }
                Map<String, String> options = new HashMap<>();
                for (int i = 3; i < words.length; i++) {
                    options.put(words[i].substring(0, words[i].indexOf('=')), words[i].substring(words[i].indexOf('=') + 1));
                }
                if (words[1].endsWith("EntityType") || words[1].endsWith("EntryType")) {
                    current = main == null ? (main = new MainEntityType(words[0]))
                        : "LinkEntryType".equals(words[1]) ? new LinkEntryType(words[0]) : new EntryType(words[0]);
                    current.setDisplayName(new LocaleString(words[2]));
                    current.setAlias(options.getOrDefault("alias", current == main ? entity : entity + "." + words[0]));
                    current.addProperty(property(new BigIntProp(), "id", "内码", "id"));
                    if (current != main) {
                        current.addProperty(property(new IntegerProp(), "seq", "序号", "seq"));
                        EntryProp entryProp = (EntryProp) property(new EntryProp(), words[0], words[2], "");
                        entryProp.setItemType((EntryType) current);
                        main.addProperty(entryProp);
                        main.getAllEntities().put(words[0], current);
                    }
                } else {
                    DynamicProperty property = (DynamicProperty) Class.forName("kd.bos.entity.property." + words[1])
                        .getDeclaredConstructor().newInstance();
                    if (property instanceof BasedataProp) {
                        ((BasedataProp) property).setBaseEntityId(options.get("ref"));
                    }
                    current.addProperty(property(property, words[0], words[2], options.getOrDefault("alias", words[0])));
                }
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("bad metadata for entity " + entity, e);
        }
        return main;
    }

    private static DynamicProperty property(DynamicProperty property, String name, String displayName, String alias) {
        property.setName(name);
        property.setDisplayName(new LocaleString(displayName));
        property.setAlias(alias);
        return property;
    }
}

// Stand-in for the message server and the gateway (part of StubServer): the state both keep in
// memory, seeded from stubs/server/seed.txt. Entities are the protocol's own messages (UserInfo,
// RoomInfo, InnerRoomInfo, DeviceInfo, GatewayInfo, GroupInfo, SceneModeInfo, RoomShareInfo,
// AppMessageInfo, …) by type and key; passwords are the MD5 strings the app sends at login.
package com.tordafen.stubserver;

import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.Descriptors.FieldDescriptor;
import com.google.protobuf.Message;
import com.google.protobuf.TextFormat;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Store {

    private final Map<String, LinkedHashMap<Long, Message>> entities = new HashMap<>();
    final Map<Long, String> passwords = new HashMap<>();
    /** Verify codes by telephone or email, made up at each request. */
    final Map<String, String> verifyCodes = new ConcurrentHashMap<>();
    /** How many requests of each message type (by its simple name) came in. */
    final Map<String, Integer> received = new ConcurrentHashMap<>();
    /** The MQTT topic each user's app subscribed to (its device token). */
    final Map<Long, String> pushTopics = new HashMap<>();
    /** Requests kept as they came, by cid and room, for the request that reads them back. */
    final Map<String, Message> kept = new HashMap<>();
    private long nextId = 1000;

    /**
     * Seed lines: "Type { text format }" for an entity of that message type, "password userId md5"
     * for a user's password; '#' starts a comment line.
     */
    void load(File seed) throws IOException {
        for (String line : Files.readAllLines(seed.toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] words = line.split("\\s+", 2);
            if (words[0].equals("password")) {
                String[] p = words[1].split("\\s+");
                passwords.put(Long.parseLong(p[0]), p[1]);
                continue;
            }
            Message type = Proto.type(words[0]);
            if (type == null) {
                StubServer.log("seed: no message type " + words[0]);
                continue;
            }
            Message.Builder b = type.newBuilderForType();
            String text = words[1].trim();
            try {
                TextFormat.merge(text.substring(text.indexOf('{') + 1, text.lastIndexOf('}')), b);
            } catch (TextFormat.ParseException e) {
                StubServer.log("seed: " + words[0] + " line left out: " + e.getMessage());
                continue;
            }
            put(b.build());
            nextId = Math.max(nextId, Proto.id(b.build()) + 1);
        }
    }

    long newId() {
        return nextId++;
    }

    Map<Long, Message> of(Descriptor type) {
        LinkedHashMap<Long, Message> map = entities.get(type.getName());
        if (map == null) {
            map = new LinkedHashMap<>();
            entities.put(type.getName(), map);
        }
        return map;
    }

    boolean stored(Descriptor type) {
        return entities.containsKey(type.getName()) || Proto.idField(type) != null && type.getName().endsWith("Info");
    }

    void put(Message m) {
        of(m.getDescriptorForType()).put(Proto.id(m), m);
    }

    Message get(Descriptor type, long id) {
        return of(type).get(id);
    }

    Message first(String type) {
        Message t = Proto.type(type);
        return t == null || of(t.getDescriptorForType()).isEmpty() ? null : of(t.getDescriptorForType()).values().iterator().next();
    }

    Message user(long userId) {
        Message t = Proto.type("UserInfo");
        return t == null ? null : get(t.getDescriptorForType(), userId);
    }

    /** The user whose telephone, email or domain is name. */
    Message findUser(String name) {
        Message t = Proto.type("UserInfo");
        if (t == null || name == null || name.isEmpty()) {
            return null;
        }
        for (Message u : of(t.getDescriptorForType()).values()) {
            if (name.equals(Proto.getString(u, "userPhone")) || name.equals(Proto.getString(u, "email"))
                    || name.equals(Proto.getString(u, "userDomain"))) {
                return u;
            }
        }
        return null;
    }

    /**
     * The entities of a type that the request's fields select: each field of the request (but
     * userId, the sender) that is not blank and names a field of the entity (directly or through
     * aliases) must match it; a list matches any of its values. keys, when given, limits this to
     * those entity fields. Rooms are those the user owns or has been shared.
     */
    List<Message> select(Descriptor type, Message req, Map<String, String> aliases, long user, String... keys) {
        List<Message> found = new ArrayList<>();
        for (Message e : of(type).values()) {
            if (visible(e, user) && matches(e, req, aliases, keys)) {
                found.add(e);
            }
        }
        return found;
    }

    private boolean matches(Message e, Message req, Map<String, String> aliases, String... keys) {
        for (FieldDescriptor f : req.getDescriptorForType().getFields()) {
            String name = aliases.containsKey(Proto.name(f)) ? aliases.get(Proto.name(f)) : Proto.name(f);
            FieldDescriptor ef = Proto.field(e.getDescriptorForType(), name);
            Object v = Proto.get(req, Proto.name(f));
            if (Proto.name(f).equals("userId") || ef == null || ef.isRepeated() || ef.getJavaType() == FieldDescriptor.JavaType.MESSAGE
                    || Proto.blank(v) || (keys.length > 0 && !Arrays.asList(keys).contains(name))) {
                continue;
            }
            boolean any = false;
            for (Object one : v instanceof List ? (List<?>) v : Collections.singletonList(v)) {
                any |= Proto.same(e.getField(ef), one);
            }
            if (!any) {
                return false;
            }
        }
        return true;
    }

    /** Rooms: the owner's and those shared with the user; every other entity: all. */
    boolean visible(Message e, long user) {
        if (!e.getDescriptorForType().getName().equals("RoomInfo") || user == 0) {
            return true;
        }
        return Proto.getLong(e, "adminId") == user || roomUsers(Proto.id(e)).contains(user);
    }

    /**
     * The owner of a room, the users it is shared with and those who handed it on (a share not
     * withdrawn or ended).
     */
    List<Long> roomUsers(long roomId) {
        List<Long> users = new ArrayList<>();
        Message roomType = Proto.type("RoomInfo");
        Message room = roomType == null ? null : get(roomType.getDescriptorForType(), roomId);
        if (room != null) {
            users.add(Proto.getLong(room, "adminId"));
        }
        Message shareType = Proto.type("RoomShareInfo");
        if (shareType != null) {
            for (Message share : of(shareType.getDescriptorForType()).values()) {
                Message goal = findUser(Proto.getString(share, "goalTelephone"));
                if (Proto.getLong(share, "roomId") == roomId && goal != null && Proto.getString(share, "shareStatus").endsWith("_ACCEPTED")) {
                    users.add(Proto.id(goal));
                }
                Message origin = findUser(Proto.getString(share, "originTelephone"));
                if (Proto.getLong(share, "roomId") == roomId && passedOn(share) && origin != null) {
                    users.add(Proto.id(origin));
                }
            }
        }
        return users;
    }

    /** A location share in force that hands the room on (hosted): its goal is the room's admin. */
    static boolean passedOn(Message share) {
        return Proto.getString(share, "shareType").endsWith("PASS_ON") && Proto.getString(share, "shareStatus").endsWith("_ACCEPTED");
    }

    /** Whether the user handed the room on to its admin (and still owns it). */
    boolean handedOn(long roomId, long user) {
        Message shareType = Proto.type("RoomShareInfo");
        for (Message share : shareType == null ? new ArrayList<Message>() : of(shareType.getDescriptorForType()).values()) {
            Message origin = findUser(Proto.getString(share, "originTelephone"));
            if (Proto.getLong(share, "roomId") == roomId && passedOn(share) && origin != null && Proto.id(origin) == user) {
                return true;
            }
        }
        return false;
    }

    /** Whether the user administers the room or handed it on (and still owns it). */
    boolean owns(Message room, long user) {
        return Proto.getLong(room, "adminId") == user || handedOn(Proto.id(room), user);
    }

    /** Whether the share was made for the user. */
    boolean receives(Message share, long user) {
        Message goal = findUser(Proto.getString(share, "goalTelephone"));
        return goal != null && Proto.id(goal) == user;
    }

    /**
     * The entity as a reply carries it: a list of other entities that point back to it by its key
     * (an inner room's devices) is filled from them, and a room says whether the user owns it and,
     * shared with the user, when that share ends.
     */
    Message expand(Message e, long user) {
        Message.Builder b = e.toBuilder();
        FieldDescriptor key = Proto.idField(e.getDescriptorForType());
        for (FieldDescriptor f : e.getDescriptorForType().getFields()) {
            if (joined(e.getDescriptorForType(), f)) {
                b.clearField(f);
                for (Message member : of(f.getMessageType()).values()) {
                    if (Proto.getLong(member, Proto.name(key)) == Proto.id(e)) {
                        b.addRepeatedField(f, member);
                    }
                }
            }
        }
        if (e.getDescriptorForType().getName().equals("RoomInfo") && user != 0) {
            FieldDescriptor role = Proto.field(e.getDescriptorForType(), "roleType");
            boolean owner = owns(e, user);
            Object value = Proto.enumEnding(role, owner ? "OWNER" : "GUEST");
            if (value != null) {
                b.setField(role, value);
            }
            Message shareType = Proto.type("RoomShareInfo");
            for (Message share : owner || shareType == null ? new ArrayList<Message>() : of(shareType.getDescriptorForType()).values()) {
                if (Proto.getLong(share, "roomId") == Proto.id(e) && receives(share, user)
                        && Proto.getString(share, "shareStatus").endsWith("_ACCEPTED")) {
                    Proto.set(b, "shareEndTime", Proto.getLong(share, "endTime"));
                }
            }
        }
        return b.build();
    }

    /**
     * A list field of an entity whose elements are stored entities that point back to it by its
     * key (InnerRoomInfo.deviceInfoList: the devices with that innerRoomId): kept on the members.
     */
    boolean joined(Descriptor owner, FieldDescriptor f) {
        FieldDescriptor key = Proto.idField(owner);
        return key != null && f.isRepeated() && f.getJavaType() == FieldDescriptor.JavaType.MESSAGE
                && entities.containsKey(f.getMessageType().getName()) && Proto.field(f.getMessageType(), Proto.name(key)) != null
                && !Proto.name(key).equals(Proto.name(Proto.idField(f.getMessageType())));
    }
}

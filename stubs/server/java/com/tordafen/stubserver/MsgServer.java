// Stand-in for the message server and the gateway's local server (part of StubServer): the app's
// TCP protocol. A packet is a 16-byte header, big-endian: total length (int, header included),
// version, flag, service id, command id, sequence number, reserved (shorts), then the protobuf
// body. Each request of CommandTable is answered with its reply type on the request's sequence
// number; what the stand-in sends by itself goes out with sequence number 0.
package com.tordafen.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.Descriptors.EnumValueDescriptor;
import com.google.protobuf.Descriptors.FieldDescriptor;
import com.google.protobuf.Message;
import com.tordafen.config.UrlConstant;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

final class MsgServer {

    private static final int HEADER_LENGTH = 16;
    /** How long a gateway takes to reboot. */
    private static final long REBOOT_MILLIS = 1500;
    private static final int PROTOCOL_VERSION = 6;
    private static final int PROTOCOL_RESERVED = '0';

    /** One row of CommandTable. */
    private static final class Command {
        int sid;
        int cid;
        Message req;
        Message rsp;
        boolean emptyReply;
        Descriptor entity;
        List<String> actions = new ArrayList<>();
        /** request or reply field → entity field, and back */
        Map<String, String> aliases = new HashMap<>();
        Map<String, String> reverse = new HashMap<>();
        Map<String, String> constants = new LinkedHashMap<>();
    }

    /** One request being handled. */
    private static final class Call {
        Session session;
        Command command;
        Message req;
        long user;
        /** The result code's ending when the request fails ("VALIDATE_FAILED"), else null. */
        String failure;
        List<Message> touched = new ArrayList<>();
        List<Message> sources = new ArrayList<>();
        Map<String, Object> replyFields = new HashMap<>();
        List<Runnable> after = new ArrayList<>();
    }

    /** One connection of an app. */
    final class Session implements Runnable {
        private final Socket socket;
        private final OutputStream out;
        private final boolean gateway;
        volatile long user;

        Session(Socket socket, boolean gateway) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
            this.gateway = gateway;
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                while (true) {
                    int length = in.readInt();
                    in.readUnsignedShort();
                    in.readUnsignedShort();
                    int sid = in.readUnsignedShort();
                    int cid = in.readUnsignedShort();
                    int seq = in.readUnsignedShort();
                    in.readUnsignedShort();
                    byte[] body = new byte[length - HEADER_LENGTH];
                    in.readFully(body);
                    try {
                        handle(this, sid, cid, seq, body);
                    } catch (RuntimeException e) {
                        StubServer.log("request sid " + sid + " cid " + cid + " not handled: " + e);
                        e.printStackTrace(System.out);
                    }
                }
            } catch (IOException e) {
                StubServer.log((gateway ? "gateway" : "msg server") + " connection closed: " + e);
            } finally {
                sessions.remove(this);
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }

        synchronized void send(int sid, int cid, int seq, byte[] body) {
            ByteBuffer packet = ByteBuffer.allocate(HEADER_LENGTH + body.length);
            packet.putInt(HEADER_LENGTH + body.length).putShort((short) PROTOCOL_VERSION).putShort((short) 0)
                    .putShort((short) sid).putShort((short) cid).putShort((short) seq).putShort((short) PROTOCOL_RESERVED).put(body);
            try {
                out.write(packet.array());
                out.flush();
            } catch (IOException e) {
                StubServer.log("send sid " + sid + " cid " + cid + " failed: " + e);
            }
        }
    }

    private final Map<Integer, Command> commands = new HashMap<>();
    private final Store store;
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private final Random random = new Random();

    MsgServer(Store store) {
        this.store = store;
        for (String row : CommandTable.ROWS) {
            String[] words = row.split(" ");
            Command c = new Command();
            c.sid = Integer.parseInt(words[0]);
            c.cid = Integer.parseInt(words[1]);
            c.req = words[2].equals("-") ? null : Proto.type(words[2]);
            c.emptyReply = words[3].equals("0");
            c.rsp = words[3].length() > 1 ? Proto.type(words[3]) : null;
            for (String w : Arrays.asList(words).subList(4, words.length)) {
                if (w.contains(">")) {
                    c.aliases.put(w.split(">")[0], w.split(">")[1]);
                    c.reverse.put(w.split(">")[1], w.split(">")[0]);
                } else if (w.contains("=")) {
                    c.constants.put(w.split("=")[0], w.split("=")[1]);
                } else if (Character.isUpperCase(w.charAt(0)) && w.length() > 1 && Proto.type(w) != null) {
                    c.entity = Proto.type(w).getDescriptorForType();
                } else {
                    c.actions.add(w);
                }
            }
            commands.put(c.cid, c);
        }
    }

    /** Accepts the app's connections on 127.0.0.1:port; gateway: the gateway's local server. */
    void listen(int port, final boolean gateway) throws IOException {
        final ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        StubServer.daemon(gateway ? "stub-gateway" : "stub-msg-server", new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Session session = new Session(server.accept(), gateway);
                        sessions.add(session);
                        StubServer.daemon("stub-session", session);
                    } catch (IOException e) {
                        StubServer.log("accept failed: " + e);
                        return;
                    }
                }
            }
        });
    }

    /** Closes every app connection, as when the network or the server goes away. */
    void dropConnections() {
        for (Session session : sessions) {
            try {
                session.socket.close();
            } catch (IOException e) {
                StubServer.log("close failed: " + e);
            }
        }
    }

    private void handle(Session session, int sid, int cid, int seq, byte[] body) {
        Command c = commands.get(cid);
        if (c == null || c.req == null || c.sid != sid) {
            StubServer.log("unknown request sid " + sid + " cid " + cid);
            return;
        }
        Call call = new Call();
        call.session = session;
        call.command = c;
        try {
            call.req = c.req.getParserForType().parseFrom(body);
        } catch (IOException e) {
            StubServer.log("bad body for cid " + cid + ": " + e);
            return;
        }
        call.user = session.user != 0 ? session.user : Proto.getLong(call.req, "userId");
        store.received.merge(c.req.getDescriptorForType().getName(), 1, Integer::sum);
        StubServer.log((session.gateway ? "gateway " : "") + c.req.getDescriptorForType().getName() + " {" + shortText(call.req) + "}");
        byte[] reply = null;
        synchronized (store) {
            for (String action : c.actions) {
                if (call.failure == null) {
                    act(action, call);
                }
            }
            if (c.rsp != null) {
                reply = reply(call).toByteArray();
            }
        }
        if (call.failure != null) {
            StubServer.log("  -> " + call.failure);
        }
        if (c.rsp != null || c.emptyReply) {
            session.send(sid, cid + 1, seq, c.emptyReply ? new byte[0] : reply);
        }
        for (Runnable r : call.after) {
            r.run();
        }
    }

    private static String shortText(Message m) {
        String text = m.toString().replaceAll("\\s+", " ").trim();
        return text.length() > 200 ? text.substring(0, 200) + "…" : text;
    }

    /**
     * The reply: the touched entity's and the request's same-named fields, the entities its
     * entity fields ask for (those touched, or those the request's fields select), the result code.
     */
    private Message reply(Call call) {
        Command c = call.command;
        Message.Builder b = c.rsp.newBuilderForType();
        if (!call.touched.isEmpty()) {
            Proto.copy(call.touched.get(0), b, c.aliases);
        }
        Proto.copy(call.req, b, c.aliases);
        for (Message source : call.sources) {
            Proto.copy(source, b, c.aliases);
        }
        for (FieldDescriptor f : b.getDescriptorForType().getFields()) {
            if (f.getJavaType() != FieldDescriptor.JavaType.MESSAGE || !store.stored(f.getMessageType()) || call.failure != null) {
                continue;
            }
            List<Message> items = new ArrayList<>();
            for (Message t : call.touched) {
                if (t.getDescriptorForType() == f.getMessageType()) {
                    items.add(t);
                }
            }
            if (items.isEmpty()) {
                items = store.select(f.getMessageType(), call.req, c.aliases, call.user);
            }
            List<Message> expanded = new ArrayList<>();
            for (Message item : items) {
                expanded.add(store.expand(item, call.user));
            }
            // a list of entities with a seq_no (inner rooms, device categories, scenes) in its order
            if (Proto.field(f.getMessageType(), "seqNo") != null) {
                expanded.sort(Comparator.comparingLong(m -> Proto.getLong(m, "seqNo")));
            }
            b.clearField(f);
            if (!expanded.isEmpty()) {
                Proto.set(b, f, f.isRepeated() ? expanded : expanded.get(0));
            }
        }
        for (Map.Entry<String, Object> e : call.replyFields.entrySet()) {
            Proto.set(b, e.getKey(), e.getValue());
        }
        result(b, call.failure);
        return b.build();
    }

    /** Sets resultCode to the constant ending with suffix; null: the success code. */
    private static void result(Message.Builder b, String suffix) {
        FieldDescriptor f = Proto.field(b.getDescriptorForType(), "resultCode");
        EnumValueDescriptor v = suffix != null ? Proto.enumEnding(f, suffix) : Proto.enumEnding(f, "RESULT_SUCCESS", "REASON_NONE", "SUCCESS");
        if (v != null) {
            b.setField(f, v);
        }
    }

    private void act(String action, Call call) {
        String arg = action.contains(":") ? action.substring(action.indexOf(':') + 1) : null;
        switch (action.contains(":") ? action.substring(0, action.indexOf(':')) : action) {
            case "C":
                for (Message source : requestEntities(call)) {
                    save(call, source.toBuilder(), true);
                }
                if (requestEntities(call).isEmpty()) {
                    Message.Builder b = Proto.builder(call.command.entity);
                    Proto.copy(call.req, b, call.command.reverse);
                    save(call, b, true);
                }
                break;
            case "M":
                modify(call);
                break;
            case "D":
                // deleting what is not there (any more) fails, as on the server
                List<Message> gone = targets(call);
                if (gone.isEmpty()) {
                    call.failure = "VALIDATE_FAILED";
                }
                for (Message e : gone) {
                    store.of(call.command.entity).remove(Proto.id(e));
                }
                break;
            case "S":
                renumber(call, arg);
                break;
            case "keep":
                store.kept.put(call.command.cid + "/" + Proto.getLong(call.req, "roomId"), call.req);
                break;
            case "recall":
                Message kept = store.kept.get(arg + "/" + Proto.getLong(call.req, "roomId"));
                if (kept != null) {
                    call.sources.add(kept);
                }
                break;
            case "login":
                login(call);
                break;
            case "logout":
                call.session.user = 0;
                break;
            case "token":
                store.pushTopics.put(call.user, Proto.getString(call.req, "deviceToken"));
                break;
            case "verify":
                String templet = Proto.getString(call.req, "verifyCodeTemplet");
                Message registered = store.findUser(account(call.req));
                if (templet.endsWith("REGISTER") && registered != null || templet.endsWith("RESET_PWD") && registered == null) {
                    call.failure = registered != null ? "USER_HAS_REGISTERED" : "USER_UN_REGISTERED";
                    break;
                }
                String code = String.format("%06d", random.nextInt(1000000));
                store.verifyCodes.put(account(call.req), code);
                StubServer.log("verify code for " + account(call.req) + ": " + code);
                break;
            case "checkVerify":
                if (!Proto.getString(call.req, "verifyCode").equals(store.verifyCodes.get(account(call.req)))) {
                    call.failure = "VALIDATE_FAILED";
                }
                break;
            case "register":
                register(call);
                break;
            case "password":
                password(call);
                break;
            case "members":
                members(call);
                break;
            case "status":
                status(call, call.touched);
                break;
            case "scene":
                scene(call);
                break;
            case "groupSwitch":
                groupSwitch(call);
                break;
            case "share":
                share(call);
                break;
            case "withdraw":
                withdraw(call);
                break;
            case "bridged":
                for (Message gateway : call.touched) {
                    notify(call, call.session, 2593, "BRIDGE_CONNECTION_SUCCESS", "userId", call.user, "roomId", Proto.get(gateway, "roomId"),
                            "gatewayMac", Proto.get(gateway, "mac"));
                }
                break;
            case "unique":
                // no stored entity may have the value of the request's field arg already
                String field = call.command.aliases.containsKey(arg) ? call.command.aliases.get(arg) : arg;
                for (Message e : store.of(call.command.entity).values()) {
                    if (Proto.same(Proto.get(e, field), Proto.get(call.req, arg))) {
                        call.failure = "VALIDATE_FAILED";
                    }
                }
                break;
            case "replaced":
                for (Message gateway : call.touched) {
                    notify(call, call.session, 2621, null, "userId", call.user, "gatewayId", Proto.id(gateway));
                }
                break;
            case "cloudUser":
                notify(call, call.session, 1827, null, "userId", call.user, "bindingType", "BINDING_TYPE_USER",
                        "bindingStateType", "BINDING_STATE_TYPE_BINDING");
                break;
            case "cloudBound":
                notify(call, call.session, 1827, null, "userId", call.user, "bindingType", "BINDING_TYPE_DEVICE",
                        "bindingStateType", Proto.get(call.req, "bindingStateType"));
                break;
            case "upgrade":
                upgrade(call);
                break;
            case "file":
                file(call);
                break;
            case "fileSta":
                fileSta(call);
                break;
            case "bind":
                bind(call);
                break;
            case "reset":
                reset(call);
                break;
            case "applets":
                applets(call);
                break;
            case "history":
                history(call);
                break;
            case "period":
                period(call, arg);
                break;
            case "gatewayPassword":
                gatewayPassword(call);
                break;
            case "toy":
                toy(call);
                break;
            case "rfToken":
                rfToken(call);
                break;
            case "rfGroup":
                rfGroup(call);
                break;
            case "lockQr":
                lockQr(call);
                break;
            case "reboot":
                reboot(call);
                break;
            default:
                StubServer.log("no action " + action);
        }
    }

    /** The request's fields that hold entities of the command's type. */
    private List<Message> requestEntities(Call call) {
        List<Message> found = new ArrayList<>();
        for (FieldDescriptor f : call.req.getDescriptorForType().getFields()) {
            if (f.getJavaType() == FieldDescriptor.JavaType.MESSAGE && f.getMessageType() == call.command.entity) {
                found.addAll(Proto.messages(call.req, f));
            }
        }
        return found;
    }

    /**
     * The stored entities a request names: by the entity's key when the request has that field,
     * else by mac, else by room (a gateway, a room's message settings); the user's own UserInfo.
     */
    private List<Message> targets(Call call) {
        Descriptor t = call.command.entity;
        List<Message> found = new ArrayList<>();
        for (Message e : requestEntities(call)) {
            Message old = store.get(t, Proto.id(e));
            if (old != null) {
                found.add(old);
            }
        }
        if (!found.isEmpty() || !requestEntities(call).isEmpty() && Proto.id(requestEntities(call).get(0)) != 0) {
            return found;
        }
        if (t.getName().equals("UserInfo")) {
            Message u = store.user(call.user);
            return u == null ? found : new ArrayList<>(Arrays.asList(u));
        }
        for (String key : new String[]{Proto.name(Proto.idField(t)), "mac", "roomId"}) {
            String name = call.command.reverse.containsKey(key) ? call.command.reverse.get(key) : key;
            if (Proto.field(call.req.getDescriptorForType(), name) != null && !name.equals("userId")) {
                return Proto.blank(Proto.get(call.req, name)) ? found : store.select(t, call.req, call.command.aliases, call.user, key);
            }
        }
        return found;
    }

    private void modify(Call call) {
        List<Message> sources = requestEntities(call);
        List<Message> olds = targets(call);
        if (!sources.isEmpty()) {
            for (Message source : sources) {
                Message old = store.get(call.command.entity, Proto.id(source));
                if (old == null && Proto.id(source) == 0 && !olds.isEmpty()) {
                    old = olds.get(0);
                }
                if (old == null) {
                    save(call, source.toBuilder(), true);
                    continue;
                }
                Message.Builder b = old.toBuilder();
                for (Map.Entry<FieldDescriptor, Object> e : source.getAllFields().entrySet()) {
                    if (e.getKey() != Proto.idField(call.command.entity)) {
                        Proto.set(b, e.getKey(), e.getValue());
                    }
                }
                save(call, b, false);
            }
            return;
        }
        for (Message old : olds) {
            Message.Builder b = old.toBuilder();
            Proto.copy(call.req, b, call.command.reverse);
            b.setField(Proto.idField(call.command.entity), old.getField(Proto.idField(call.command.entity)));
            save(call, b, false);
        }
    }

    /**
     * Stores an entity: the command's constants set, a new one given a key, its parts (a scene's
     * actions) their keys and its own, a joined list (an inner room's devices) kept on the members.
     */
    private void save(Call call, Message.Builder b, boolean create) {
        Descriptor t = b.getDescriptorForType();
        FieldDescriptor key = Proto.idField(t);
        for (Map.Entry<String, String> e : call.command.constants.entrySet()) {
            String v = e.getValue();
            Proto.set(b, e.getKey(), v.equals("$user") ? (Object) call.user : v.matches("-?\\d+") ? (Object) Long.parseLong(v) : v);
        }
        if (create && Proto.id(b.build()) == 0) {
            b.setField(key, Proto.convert(store.newId(), key));
        }
        long id = Proto.id(b.build());
        for (FieldDescriptor f : t.getFields()) {
            if (f.getJavaType() != FieldDescriptor.JavaType.MESSAGE) {
                continue;
            }
            List<Message> parts = Proto.messages(b.build(), f);
            if (store.joined(t, f)) {
                b.clearField(f);
                for (Message member : new ArrayList<>(store.of(f.getMessageType()).values())) {
                    boolean listed = false;
                    for (Message part : parts) {
                        listed |= Proto.id(part) == Proto.id(member);
                    }
                    if (listed || Proto.getLong(member, Proto.name(key)) == id) {
                        Message.Builder mb = member.toBuilder();
                        Proto.copy(b.build(), mb, new HashMap<String, String>());
                        Proto.set(mb, Proto.name(key), id);
                        store.put(mb.build());
                    }
                }
                continue;
            }
            FieldDescriptor partKey = Proto.idField(f.getMessageType());
            List<Message> numbered = new ArrayList<>();
            for (Message part : parts) {
                Message.Builder pb = part.toBuilder();
                if (partKey != null && Proto.id(part) == 0 && !Proto.name(partKey).equals(Proto.name(key))) {
                    pb.setField(partKey, Proto.convert(store.newId(), partKey));
                }
                Proto.set(pb, Proto.name(key), id);
                numbered.add(pb.build());
            }
            if (!parts.isEmpty()) {
                Proto.set(b, f, f.isRepeated() ? numbered : numbered.get(0));
            }
        }
        Message e = b.build();
        store.put(e);
        call.touched.add(e);
    }

    /** A list of SeqNoInfo (an id and a number) sets field of each entity it names. */
    private void renumber(Call call, String field) {
        for (FieldDescriptor f : call.req.getDescriptorForType().getFields()) {
            if (f.getJavaType() != FieldDescriptor.JavaType.MESSAGE) {
                continue;
            }
            for (Message seqNo : Proto.messages(call.req, f)) {
                Message e = store.get(call.command.entity, Proto.id(seqNo));
                FieldDescriptor number = null;
                for (FieldDescriptor nf : seqNo.getDescriptorForType().getFields()) {
                    if (number == null && nf != Proto.idField(seqNo.getDescriptorForType()) && Proto.isInteger(nf)) {
                        number = nf;
                    }
                }
                if (e != null && number != null) {
                    Message.Builder b = e.toBuilder();
                    Proto.set(b, field, seqNo.getField(number));
                    store.put(b.build());
                }
            }
        }
    }

    private void login(Call call) {
        Message user = store.findUser(Proto.getString(call.req, "userName"));
        if (user == null || !Proto.getString(call.req, "password").equalsIgnoreCase(store.passwords.get(Proto.id(user)))) {
            call.failure = "VALIDATE_FAILED";
            return;
        }
        long id = Proto.id(user);
        for (Session other : sessions) {
            if (other != call.session && other.user == id && other.gateway == call.session.gateway) {
                notify(call, other, 263, null, "userId", id);
                other.user = 0;
            }
        }
        call.session.user = id;
        call.user = id;
        call.touched.add(user);
    }

    /** The telephone or email a request names. */
    private static String account(Message req) {
        String telephone = Proto.getString(req, "telephone");
        return telephone.isEmpty() ? Proto.getString(req, "email") : telephone;
    }

    private void register(Call call) {
        String account = account(call.req);
        if (store.findUser(account) != null || !Proto.getString(call.req, "verifyCode").equals(store.verifyCodes.get(account))) {
            call.failure = store.findUser(account) != null ? "USER_HAS_REGISTERED" : "VALIDATE_FAILED";
            return;
        }
        Message.Builder u = Proto.type("UserInfo").newBuilderForType();
        Proto.set(u, "userId", store.newId());
        Proto.set(u, "userPhone", Proto.getString(call.req, "telephone"));
        Proto.set(u, "email", Proto.getString(call.req, "email"));
        Proto.set(u, "userNickName", account);
        Proto.set(u, "status", Proto.enumEnding(Proto.field(u.getDescriptorForType(), "status"), "_VALID"));
        Message user = u.build();
        store.put(user);
        store.passwords.put(Proto.id(user), Proto.getString(call.req, "password"));
        store.verifyCodes.remove(account);
        call.touched.add(user);
    }

    /** A new password: with a verify code for a telephone or email, or else with the user's old one. */
    private void password(Call call) {
        String account = account(call.req);
        Message user = account.isEmpty() ? store.user(call.user) : store.findUser(account);
        boolean ok = user != null && (account.isEmpty()
                ? Proto.getString(call.req, "oldPassword").equalsIgnoreCase(store.passwords.get(Proto.id(user)))
                : Proto.getString(call.req, "verifyCode").equals(store.verifyCodes.get(account)));
        if (!ok) {
            call.failure = user == null ? "USER_UN_REGISTERED" : "VALIDATE_FAILED";
            return;
        }
        store.passwords.put(Proto.id(user), Proto.getString(call.req, "newPassword"));
        store.verifyCodes.remove(account);
    }

    /**
     * An inner room's whole device list: the devices listed move into it, the others out of it
     * (all, when it was deleted); the name given is the room's.
     */
    private void members(Call call) {
        long roomId = Proto.getLong(call.req, "innerRoomId");
        List<Long> listed = new ArrayList<>();
        for (FieldDescriptor f : call.req.getDescriptorForType().getFields()) {
            if (f.getJavaType() == FieldDescriptor.JavaType.MESSAGE) {
                for (Message d : Proto.messages(call.req, f)) {
                    listed.add(Proto.id(d));
                }
            }
        }
        Message deviceType = Proto.type("DeviceInfo");
        for (Message d : new ArrayList<>(store.of(deviceType.getDescriptorForType()).values())) {
            boolean in = listed.contains(Proto.id(d));
            if (in || Proto.getLong(d, "innerRoomId") == roomId) {
                Message.Builder b = d.toBuilder();
                Proto.set(b, "innerRoomId", in ? roomId : 0L);
                Proto.set(b, "innerRoomName", in ? Proto.getString(call.req, "innerRoomName") : "");
                store.put(b.build());
            }
        }
        Message room = store.get(Proto.type("InnerRoomInfo").getDescriptorForType(), roomId);
        if (room != null && !Proto.getString(call.req, "innerRoomName").isEmpty()) {
            Message.Builder b = room.toBuilder();
            Proto.set(b, "innerRoomName", Proto.getString(call.req, "innerRoomName"));
            store.put(b.build());
        }
    }

    /**
     * Devices whose status changed: a switch's first channel follows the status, every app that
     * sees the room gets the status notify, and a sensor that opens raises an alarm (an app
     * message and a push).
     */
    private void status(Call call, List<Message> devices) {
        for (Message d : new ArrayList<>(devices)) {
            if (!d.getDescriptorForType().getName().equals("DeviceInfo")) {
                continue;
            }
            String status = Proto.getString(d, "deviceStatus");
            Message.Builder b = d.toBuilder();
            Proto.set(b, "switch1Status", Proto.enumEnding(Proto.field(b.getDescriptorForType(), "switch1Status"),
                    status.endsWith("OPEN") ? "_OPEN" : "_CLOSED"));
            Message device = b.build();
            store.put(device);
            long roomId = Proto.getLong(device, "roomId");
            for (Session s : sessions) {
                if (s.user != 0 && store.roomUsers(roomId).contains(s.user)) {
                    notify(call, s, 3073, null, "userId", s.user, "deviceHistoryInfo", device, "msgType", "MESSAGE_TYPE_DEVICE");
                }
            }
            if (Proto.getString(device, "deviceCategory").contains("SENSER") && status.endsWith("OPEN")) {
                Message.Builder m = Proto.type("AppMessageInfo").newBuilderForType();
                Proto.set(m, "appMessageId", store.newId());
                Proto.set(m, "roomId", roomId);
                Proto.set(m, "msgContent", Proto.getString(device, "deviceName") + " alarm");
                Proto.set(m, "created", System.currentTimeMillis() / 1000);
                Message alarm = m.build();
                store.put(alarm);
                for (long user : store.roomUsers(roomId)) {
                    push(call, user, 1, Proto.id(alarm), Proto.getString(alarm, "msgContent"));
                }
            }
        }
    }

    /** A scene run: each action's device takes the action's status. */
    private void scene(Call call) {
        List<Message> devices = new ArrayList<>();
        for (Message scene : call.touched) {
            if (!Proto.getString(scene, "actionStatus").endsWith("RUNNING")) {
                continue;
            }
            FieldDescriptor actions = Proto.field(scene.getDescriptorForType(), "actionInfoList");
            for (Message action : actions == null ? new ArrayList<Message>() : Proto.messages(scene, actions)) {
                Message d = store.get(Proto.type("DeviceInfo").getDescriptorForType(), Proto.getLong(action, "deviceId"));
                if (d != null) {
                    Message.Builder b = d.toBuilder();
                    Proto.set(b, "deviceStatus", Proto.get(action, "deviceStatus"));
                    devices.add(b.build());
                }
            }
        }
        status(call, devices);
    }

    /** A group switched: its devices open, close or turn over. */
    private void groupSwitch(Call call) {
        List<Message> devices = new ArrayList<>();
        for (Message group : call.touched) {
            String to = Proto.getString(group, "switchStatus");
            Object ids = Proto.get(group, "objectIdList");
            for (Object id : ids instanceof List ? (List<?>) ids : new ArrayList<Object>()) {
                Message d = store.get(Proto.type("DeviceInfo").getDescriptorForType(), ((Number) id).longValue());
                if (d != null) {
                    boolean open = to.endsWith("REVERSE") ? !Proto.getString(d, "deviceStatus").endsWith("OPEN") : to.endsWith("OPEN");
                    Message.Builder b = d.toBuilder();
                    Proto.set(b, "deviceStatus", Proto.enumEnding(Proto.field(b.getDescriptorForType(), "deviceStatus"), open ? "_OPEN" : "_CLOSED"));
                    devices.add(b.build());
                }
            }
        }
        status(call, devices);
    }

    /**
     * A new share: the user it is for hears of it (notify and push); a hosted location is theirs
     * to administer until the share ends.
     */
    private void share(Call call) {
        for (Message share : call.touched) {
            Message goal = store.findUser(Proto.getString(share, "goalTelephone"));
            if (goal == null) {
                continue;
            }
            if (Store.passedOn(share)) {
                handOn(share, Proto.id(goal), Proto.getLong(share, "endTime"));
            }
            for (Session s : sessions) {
                if (s.user == Proto.id(goal)) {
                    notify(call, s, 2883, null, "userId", s.user, "adminId", call.user, "shareInfo", share);
                }
            }
            push(call, Proto.id(goal), 0, Proto.id(share), Proto.getString(share, "originTelephone") + " shared " + Proto.getString(share, "shareName") + " with you");
        }
    }

    /** Sets the admin of a share's room and when that ends (0: for good). */
    private void handOn(Message share, long admin, long until) {
        Message room = store.get(Proto.type("RoomInfo").getDescriptorForType(), Proto.getLong(share, "roomId"));
        if (room != null) {
            Message.Builder b = room.toBuilder();
            Proto.set(b, "adminId", admin);
            Proto.set(b, "shareEndTime", until);
            store.put(b.build());
        }
    }

    /**
     * A share withdrawn by the user who made it or given back by its receiver (roleType GUEST):
     * the share named, or else the room's shares in force that the user made or received; a
     * hosted location goes back to the user who handed it on; the other side hears of it.
     */
    private void withdraw(Call call) {
        long shareId = Proto.getLong(call.req, "shareId");
        long roomId = Proto.getLong(call.req, "roomId");
        boolean returned = Proto.getString(call.req, "roleType").endsWith("GUEST");
        Descriptor shareType = Proto.type("RoomShareInfo").getDescriptorForType();
        for (Message share : new ArrayList<>(store.of(shareType).values())) {
            Message origin = store.findUser(Proto.getString(share, "originTelephone"));
            Message goal = store.findUser(Proto.getString(share, "goalTelephone"));
            boolean party = origin != null && Proto.id(origin) == call.user || goal != null && Proto.id(goal) == call.user;
            if (shareId != 0 ? Proto.id(share) != shareId
                    : Proto.getLong(share, "roomId") != roomId || !party || !Proto.getString(share, "shareStatus").endsWith("_ACCEPTED")) {
                continue;
            }
            Message room = store.get(Proto.type("RoomInfo").getDescriptorForType(), Proto.getLong(share, "roomId"));
            if (Store.passedOn(share) && origin != null) {
                handOn(share, Proto.id(origin), 0);
            }
            Message.Builder b = share.toBuilder();
            Proto.set(b, "shareStatus", returned ? "DEVICE_SHARE_STATUS_RETURNED" : "DEVICE_SHARE_STATUS_WITHDRAWN");
            store.put(b.build());
            call.touched.add(b.build());
            for (Message other : new Message[]{origin, goal}) {
                if (other == null || Proto.id(other) == call.user) {
                    continue;
                }
                for (Session s : sessions) {
                    if (s.user == Proto.id(other)) {
                        notify(call, s, 2891, null, "userId", s.user, "adminId", room == null ? null : Proto.get(room, "adminId"),
                                "roleType", Proto.get(call.req, "roleType"), "roomId", roomId, "shareId", shareId,
                                "roomName", room == null ? null : Proto.get(room, "roomName"), "shareName", Proto.get(share, "shareName"));
                    }
                }
                push(call, Proto.id(other), 0, Proto.id(share), Proto.getString(share, "shareName") + " was withdrawn");
            }
        }
    }

    /**
     * Experience (applets) shares: one just made is in force from now until the end time the app
     * gives (epoch seconds), with a QR picture of its own kept where the app loads it; the reply
     * lists the location's experience shares (but the one the request names, when that is withdrawn).
     */
    private void applets(Call call) {
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; i < call.touched.size(); i++) {
            Message.Builder b = call.touched.get(i).toBuilder();
            long id = Proto.id(call.touched.get(i));
            Proto.set(b, "startTime", now);
            Proto.set(b, "endTime", Proto.getLong(call.req, "endTime"));
            Proto.set(b, "shareStatus", "DEVICE_SHARE_STATUS_ACCEPTED");
            Proto.set(b, "appletsQrcode", id + ".png");
            StubServer.qrPicture("appletsQrCode/" + id + ".png", "applets:" + id);
            store.put(b.build());
            call.touched.set(i, b.build());
        }
        long shareId = Proto.getLong(call.req, "shareId");
        Message named = store.get(Proto.type("RoomShareInfo").getDescriptorForType(), shareId);
        long roomId = named != null ? Proto.getLong(named, "roomId") : Proto.getLong(call.req, "roomId");
        call.replyFields.put("roomShareInfoList", shares(roomId,
                share -> Proto.getString(share, "shareType").endsWith("APPLETS") && Proto.id(share) != shareId));
    }

    /**
     * A location's shares of the status asked (the history: expired, all that ended): the owner
     * gets the room's shares, a receiver those made for them.
     */
    private void history(Call call) {
        long roomId = Proto.getLong(call.req, "roomId");
        String status = Proto.getString(call.req, "shareStatus");
        Message room = store.get(Proto.type("RoomInfo").getDescriptorForType(), roomId);
        boolean owner = room != null && store.owns(room, call.user);
        call.replyFields.put("shareInfoList", shares(roomId, share -> {
            String is = Proto.getString(share, "shareStatus");
            return (owner || store.receives(share, call.user)) && (status.endsWith("EXPIRED")
                    ? !is.endsWith("_ACCEPTED") && !is.endsWith("UNACCEPTED") : Proto.blank(Proto.get(call.req, "shareStatus")) || is.equals(status));
        }));
    }

    /**
     * Records inside the asked period: the reply's list holds the selected entities whose field
     * lies from the request's start to its end time.
     */
    private void period(Call call, String field) {
        long from = 0;
        long to = Long.MAX_VALUE;
        for (FieldDescriptor f : call.req.getDescriptorForType().getFields()) {
            if (Proto.name(f).equalsIgnoreCase("startTime")) {
                from = Proto.getLong(call.req, Proto.name(f));
            } else if (Proto.name(f).equalsIgnoreCase("endTime")) {
                to = Proto.getLong(call.req, Proto.name(f));
            }
        }
        for (FieldDescriptor f : call.command.rsp.getDescriptorForType().getFields()) {
            if (f.isRepeated() && f.getJavaType() == FieldDescriptor.JavaType.MESSAGE) {
                List<Message> inside = new ArrayList<>();
                for (Message m : store.select(f.getMessageType(), call.req, call.command.aliases, call.user)) {
                    if (Proto.getLong(m, field) >= from && Proto.getLong(m, field) <= to) {
                        inside.add(m);
                    }
                }
                call.replyFields.put(Proto.name(f), inside);
            }
        }
    }

    /** The shares of a room that test accepts. */
    private List<Message> shares(long roomId, Predicate<Message> test) {
        List<Message> shares = new ArrayList<>();
        for (Message share : store.of(Proto.type("RoomShareInfo").getDescriptorForType()).values()) {
            if (Proto.getLong(share, "roomId") == roomId && test.test(share)) {
                shares.add(share);
            }
        }
        return shares;
    }

    /** A location reset (or deleted): its rooms, devices, groups and scenes go. */
    private void reset(Call call) {
        long roomId = Proto.getLong(call.req, "roomId");
        for (String type : new String[]{"InnerRoomInfo", "DeviceInfo", "GroupInfo", "SceneModeInfo"}) {
            for (Message e : new ArrayList<>(store.of(Proto.type(type).getDescriptorForType()).values())) {
                if (Proto.getLong(e, "roomId") == roomId) {
                    store.of(e.getDescriptorForType()).remove(Proto.id(e));
                }
            }
        }
    }

    /** Deleting a location with a gateway: the gateway's password must be given. */
    private void gatewayPassword(Call call) {
        Message room = store.get(Proto.type("RoomInfo").getDescriptorForType(), Proto.getLong(call.req, "roomId"));
        Message gateway = room == null ? null : store.get(Proto.type("GatewayInfo").getDescriptorForType(), Proto.getLong(room, "gatewayId"));
        if (room == null || gateway != null && !Proto.getString(gateway, "password").equals(Proto.getString(call.req, "gatewayPassword"))) {
            call.failure = "VALIDATE_FAILED";
        }
    }

    /** A firmware upgrade: the gateway installs that version, which is then no longer offered, and reports it. */
    private void upgrade(Call call) {
        for (Message firmware : new ArrayList<>(store.of(Proto.type("FirmwareInfo").getDescriptorForType()).values())) {
            if (Proto.getString(firmware, "version").equals(Proto.getString(call.req, "version"))) {
                Message.Builder b = firmware.toBuilder();
                Proto.set(b, "isEnabled", "IS_ENABLED_NO");
                store.put(b.build());
            }
        }
        notify(call, call.session, 2611, null, "userId", call.user, "gatewayId", Proto.get(call.req, "gatewayId"),
                "upgradeResult", "UPGRADE_RESULT_SUCCESS");
    }

    /** An upload to the gateway: an FTP account (the task id) for the file. */
    private void file(Call call) {
        String taskId = "task" + store.newId();
        StubServer.ftpAccount(taskId);
        store.kept.put(taskId, call.req);
        call.replyFields.put("taskId", taskId);
        FieldDescriptor list = Proto.field(call.command.rsp.getDescriptorForType(), "ipAddrList");
        if (list != null && list.getJavaType() == FieldDescriptor.JavaType.MESSAGE) {
            Message.Builder addr = Proto.builder(list.getMessageType());
            Proto.set(addr, "ip", "127.0.0.1");
            Proto.set(addr, "port", (long) StubServer.FTP_PORT);
            call.replyFields.put("ipAddrList", addr.build());
        }
    }

    /**
     * A QR-code configuration file's device_type code → the device's category, type (SHBaseDefine's
     * constants without their DEVICE_CATEGORY_ and DEVICE_TYPE_ prefixes) and kind, as the app's
     * ScannedDevicesAdapter names the codes.
     */
    private static final String[] SCANNED_KINDS = {
            "01 ZB_CURRENT_BOX ZB_CURRENT_BOX Zigbee socket",
            "02 ZB_SWITCH ZB_SWITCH_SINGLE Zigbee switch",
            "03 ZB_SWITCH ZB_SWITCH_DUAL_A Zigbee switch",
            "04 MAIN_GATEWAY SOCKET_GATEWAY Smart socket",
            "05 ZB_LIGHT ZB_LIGHT_RGB_BULB Zigbee colour light",
            "06 YU_SECOND_GATEWAY YU_CURRENT_BOX_SECOND_GATEWAY Sub-gateway",
            "07 YU_LIGHT YU_LIGHT_RGB_BULB RF colour light",
            "08 MAIN_GATEWAY PLUG_GATEWAY Smart gateway",
            "09 PERSONAL_TOY TOY_MASTURBATION_CUP Massage cup",
            "10 PERSONAL_TOY TOY_MASSAGE_STICK Massage stick",
            "11 PERSONAL_TOY TOY_VIBRATOR Vibrator",
            "12 YU_SECOND_GATEWAY YU_PLUG_SECOND_GATEWAY Sub-gateway",
            "13 ZB_LIGHT ZB_LIGHT_BULB Zigbee light",
            "14 ZB_LIGHT ZB_LIGHT_RGB_SPOTLIGHT Zigbee colour spotlight",
            "15 ZB_LIGHT ZB_LIGHT_SPOTLIGHT Zigbee spotlight",
            "16 ZB_LIGHT ZB_LIGHT_RGB_DOWNLIGHT Zigbee colour column light",
            "17 ZB_LIGHT ZB_LIGHT_DOWNLIGHT Zigbee column light",
            "18 YU_LIGHT YU_LIGHT_BULB RF light",
            "19 YU_CURRENT_BOX YU_CURRENT_BOX RF control box",
            "20 YU_LIGHT YU_LIGHT_RGB_SPOTLIGHT RF colour spotlight",
            "21 YU_LIGHT YU_LIGHT_SPOTLIGHT RF spotlight",
            "22 YU_LIGHT YU_LIGHT_RGB_DOWNLIGHT RF colour column light",
            "23 YU_LIGHT YU_LIGHT_DOWNLIGHT RF column light",
            "26 ZB_LIGHT ZB_LIGHT_WALMART_SPOTLIGHT Wolmart device",
    };

    /**
     * The app reports an uploaded file: the gateway reads a QR-code configuration file (its
     * "white_list" of scanned devices), adds each device, of the kind its code names, valid and
     * online, to its room and reports the parse.
     */
    private void fileSta(Call call) {
        Message fileReq = store.kept.get(Proto.getString(call.req, "taskId"));
        File file = fileReq == null ? null : new File(StubServer.ftpHome(), "upload/" + Proto.getString(fileReq, "fileName"));
        if (file == null || !file.isFile()) {
            call.failure = "VALIDATE_FAILED";
            return;
        }
        if (!Proto.getString(fileReq, "fileType").endsWith("QR_CODE_FILE")) {
            return;
        }
        boolean parsed = false;
        try {
            JsonObject config = new Gson().fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), JsonObject.class);
            Message gateway = store.first("GatewayInfo");
            JsonArray list = config.getAsJsonArray("white_list");
            for (JsonElement entry : list) {
                // a Zigbee device's MAC is in its "mac_info", an RF device's in "mac" (its box: "parent_mac")
                JsonObject macInfo = entry.getAsJsonObject().getAsJsonObject("mac_info");
                Message.Builder d = Proto.type("DeviceInfo").newBuilderForType();
                Proto.set(d, "deviceId", store.newId());
                Proto.set(d, "roomId", gateway == null ? null : Proto.get(gateway, "roomId"));
                Proto.set(d, "gatewayId", gateway == null ? null : Proto.id(gateway));
                Proto.set(d, "mac", (macInfo == null ? entry.getAsJsonObject().get("mac") : macInfo.get("zigbee_mac")).getAsString());
                Proto.set(d, "parentNodeMac", config.has("parent_mac") ? config.get("parent_mac").getAsString() : null);
                String code = entry.getAsJsonObject().get("device_type").getAsString();
                Proto.set(d, "deviceName", "Device " + code);
                for (String kind : SCANNED_KINDS) {
                    String[] words = kind.split(" ", 4);
                    if (words[0].equals(code)) {
                        Proto.set(d, "deviceCategory", "DEVICE_CATEGORY_" + words[1]);
                        Proto.set(d, "deviceType", "DEVICE_TYPE_" + words[2]);
                        Proto.set(d, "deviceName", words[3]);
                        Proto.set(d, "status", "DEVICE_STATUS_VALID");
                        Proto.set(d, "workStatus", "DEVICE_WORK_STATUS_CONNECTED");
                    }
                }
                store.put(d.build());
            }
            parsed = true;
        } catch (RuntimeException | IOException e) {
            StubServer.log("QR-code file " + file + " not read: " + e);
        }
        notify(call, call.session, 4363, parsed ? null : "VALIDATE_FAILED", "userId", call.user);
    }

    /** Binding a cloud user to the gateway: accepted, then checked against the user's password. */
    private void bind(Call call) {
        String name = Proto.getString(call.req, "cloudUserName");
        String password = Proto.getString(call.req, "cloudUserPassword");
        Message user = store.findUser(name);
        boolean valid = user != null && md5(password).equalsIgnoreCase(store.passwords.get(Proto.id(user)));
        notify(call, call.session, 4371, valid ? null : "VALIDATE_FAILED", "userId", call.user, "username", name, "password", password);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private Message device(long deviceId) {
        return store.get(Proto.type("DeviceInfo").getDescriptorForType(), deviceId);
    }

    /**
     * A personal toy's function: power opens or closes it, the mode steps back or on (auto: 0),
     * strength and frequency go down or up by 10 within 0 to 100; the status notify follows.
     */
    private void toy(Call call) {
        Message d = device(Proto.getLong(call.req, "deviceId"));
        if (d == null) {
            call.failure = "VALIDATE_FAILED";
            return;
        }
        String function = Proto.getString(call.req, "toyFunction");
        String to = Proto.getString(call.req, "functionStatus");
        Message.Builder b = d.toBuilder();
        String field = function.endsWith("MODE") ? "vibrationMode" : function.endsWith("STRENGTH") ? "vibrationStrength"
                : function.endsWith("FREQUENCY") ? "vibrationFrequency" : null;
        if (field == null) {
            Proto.set(b, "deviceStatus", Proto.enumEnding(Proto.field(b.getDescriptorForType(), "deviceStatus"), to.endsWith("ON") ? "_OPEN" : "_CLOSED"));
        } else {
            int step = field.equals("vibrationMode") ? 1 : 10;
            long value = to.endsWith("AUTO") ? 0 : Proto.getLong(d, field) + (to.endsWith("LAST") || to.endsWith("MINUS") ? -step : step);
            Proto.set(b, field, Math.max(0, Math.min(100, value)));
        }
        status(call, new ArrayList<>(Arrays.asList(b.build())));
    }

    /** An RF box takes the token of its nodes; the box reports it with a token tag (21 to 70). */
    private void rfToken(Call call) {
        Message box = device(Proto.getLong(call.req, "deviceId"));
        if (box == null) {
            call.failure = "VALIDATE_FAILED";
            return;
        }
        Message.Builder b = box.toBuilder();
        Proto.set(b, "rfTokenStatus", "RF_TOKEN_STATUS_TAKEN");
        store.put(b.build());
        notify(call, call.session, 2933, null, "userId", call.user, "roomId", Proto.get(call.req, "roomId"),
                "rfBoxDeviceId", Proto.id(box), "rfControlGroupTag", 21);
    }

    /**
     * A control group of an RF box's nodes (by mac): they take the box's next group tag (71 to
     * 120), which the box reports; without the token the box reports a failure.
     */
    private void rfGroup(Call call) {
        Message box = device(Proto.getLong(call.req, "rfBoxDeviceId"));
        if (box == null) {
            call.failure = "VALIDATE_FAILED";
            return;
        }
        long tag = 71;
        List<Message> nodes = new ArrayList<>();
        for (Message d : store.of(box.getDescriptorForType()).values()) {
            if (Proto.getString(d, "parentNodeMac").equals(Proto.getString(box, "mac"))) {
                tag = Math.max(tag, Proto.getLong(d, "controlGroupTag") + 1);
                nodes.add(d);
            }
        }
        boolean taken = Proto.getString(box, "rfTokenStatus").endsWith("TAKEN");
        Object macs = Proto.get(call.req, "rfLightMacList");
        for (Message d : taken ? nodes : new ArrayList<Message>()) {
            if (macs instanceof List && ((List<?>) macs).contains(Proto.getString(d, "mac"))) {
                Message.Builder b = d.toBuilder();
                Proto.set(b, "controlGroupTag", tag);
                store.put(b.build());
            }
        }
        notify(call, call.session, 2933, taken ? null : "VALIDATE_FAILED", "userId", call.user, "roomId", Proto.get(call.req, "roomId"),
                "rfBoxDeviceId", Proto.id(box), "rfControlGroupTag", tag);
    }

    /** A lock's unlock QR code: a new picture among those HTTP serves, its file name replied. */
    private void lockQr(Call call) {
        Message lock = device(Proto.getLong(call.req, "deviceId"));
        if (lock == null || !Proto.getString(lock, "deviceCategory").endsWith("LOCK")) {
            call.failure = "VALIDATE_FAILED";
            return;
        }
        String name = "lock" + Proto.id(lock) + "-" + store.newId() + ".png";
        StubServer.qrPicture(UrlConstant.UNLOCK_QRCODE_URL_PREFIX + name, "unlock:" + Proto.id(lock) + ":" + name);
        call.replyFields.put("qrCodeFileName", name);
    }

    /**
     * The gateway reboots: it goes offline and, REBOOT_MILLIS later, online again; each time the
     * apps that see its room get the gateway work status notify.
     */
    private void reboot(final Call call) {
        final Message gateway = store.select(Proto.type("GatewayInfo").getDescriptorForType(), call.req, call.command.aliases, call.user, "mac")
                .stream().findFirst().orElse(null);
        if (gateway == null || Proto.blank(Proto.get(call.req, "mac"))) {
            call.failure = "VALIDATE_FAILED";
            return;
        }
        gatewayWorkStatus(call, gateway, false);
        call.after.add(new Runnable() {
            @Override
            public void run() {
                StubServer.daemon("stub-reboot", new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(REBOOT_MILLIS);
                        } catch (InterruptedException e) {
                            return;
                        }
                        Call back = new Call();
                        back.user = call.user;
                        synchronized (store) {
                            gatewayWorkStatus(back, store.get(gateway.getDescriptorForType(), Proto.id(gateway)), true);
                        }
                        for (Runnable r : back.after) {
                            r.run();
                        }
                    }
                });
            }
        });
    }

    private void gatewayWorkStatus(Call call, Message gateway, boolean connected) {
        String status = connected ? "GATEWAY_WORK_STATUS_CONNECTED" : "GATEWAY_WORK_STATUS_DISCONNECTED";
        Message.Builder b = gateway.toBuilder();
        Proto.set(b, "workStatus", status);
        store.put(b.build());
        for (Session s : sessions) {
            if (s.user != 0 && store.roomUsers(Proto.getLong(gateway, "roomId")).contains(s.user)) {
                notify(call, s, 3081, null, "userId", s.user, "gatewayId", Proto.id(gateway), "gatewayWorkStatusType", status);
            }
        }
    }

    /**
     * Sends, after the reply, the packet of CommandTable's row cid with the named fields and a
     * result code (null: success, else the constant ending with result).
     */
    private void notify(Call call, final Session to, final int cid, String result, Object... fields) {
        final Command c = commands.get(cid);
        if (c == null || c.rsp == null) {
            return;
        }
        Message.Builder b = c.rsp.newBuilderForType();
        for (int i = 0; i < fields.length; i += 2) {
            Proto.set(b, (String) fields[i], fields[i + 1]);
        }
        result(b, result);
        final byte[] body = b.build().toByteArray();
        StubServer.log("notify " + c.rsp.getDescriptorForType().getName() + " to user " + to.user);
        call.after.add(new Runnable() {
            @Override
            public void run() {
                to.send(c.sid, cid, 0, body);
            }
        });
    }

    /** A push (PushMsgBean JSON) on the user's MQTT topic, after the reply. */
    private void push(Call call, long user, int type, long id, String content) {
        final String topic = store.pushTopics.get(user);
        if (topic == null) {
            return;
        }
        JsonObject msg = new JsonObject();
        msg.addProperty("type", type);
        msg.addProperty("id", id);
        msg.addProperty("msgContent", content);
        final String json = msg.toString();
        call.after.add(new Runnable() {
            @Override
            public void run() {
                StubServer.push(topic, json);
            }
        });
    }
}

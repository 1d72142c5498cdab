/*
 * Each message type parses itself from its own CodedInputStream: it reads tags until readTag
 * returns 0 at the end of that input, dispatches on the field number and skips any unknown field.
 * Nested messages arrive as length-delimited bytes, which sub turns into a fresh stream for the
 * child parser. Mocha.Builder is the entry point: mergeDelimitedFrom reads one varint length
 * prefix and that many bytes, then fills the builder's facenames and frames. Getters hand out
 * read-only views of the lists.
 */
package com.nhncorp.jrapp.protobuf;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.WireFormat;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The face-song composite track ("mocha"), read from protobuf wire format with protobuf-lite's
 * CodedInputStream. Written by hand from its callers; the message layout:
 *
 * Mocha { Facenames facenames = 1; repeated Frame frames = 2; }, Facenames { repeated string facename = 1; },
 * Frame { int32 frame_number = 1; repeated Group groups = 2; }, Group { string name = 1; repeated Point point = 2; },
 * Point { float x = 1; float y = 2; }.
 */
public final class MochaModel {
    private MochaModel() {
    }

    /**
     * readByteArray consumes a varint length and exactly that many bytes. The child parser
     * therefore sees only its own message, and its readTag returns 0 at the message's end instead
     * of reading on into the parent's later fields.
     */
    private static CodedInputStream sub(CodedInputStream in) throws IOException {
        return CodedInputStream.newInstance(in.readByteArray());
    }

    public static final class Point {
        private float x;
        private float y;

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        static Point parse(CodedInputStream in) throws IOException {
            Point p = new Point();
            // A repeated occurrence of x or y overwrites the earlier value, so the last one wins.
            for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                switch (WireFormat.getTagFieldNumber(tag)) {
                    case 1: p.x = in.readFloat(); break;
                    case 2: p.y = in.readFloat(); break;
                    default: in.skipField(tag);
                }
            }
            return p;
        }
    }

    public static final class Group {
        private String name = "";
        private final List<Point> point = new ArrayList<>();

        public String getName() {
            return name;
        }

        public List<Point> getPointList() {
            return Collections.unmodifiableList(point);
        }

        static Group parse(CodedInputStream in) throws IOException {
            Group g = new Group();
            for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                switch (WireFormat.getTagFieldNumber(tag)) {
                    case 1: g.name = in.readString(); break;
                    // Each occurrence of field 2 is one Point message and appends one entry,
                    // keeping wire order.
                    case 2: g.point.add(Point.parse(sub(in))); break;
                    default: in.skipField(tag);
                }
            }
            return g;
        }
    }

    public static final class Frame {
        private int frameNumber;
        private final List<Group> groups = new ArrayList<>();

        public int getFrameNumber() {
            return frameNumber;
        }

        public List<Group> getGroupsList() {
            return Collections.unmodifiableList(groups);
        }

        static Frame parse(CodedInputStream in) throws IOException {
            Frame f = new Frame();
            for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                switch (WireFormat.getTagFieldNumber(tag)) {
                    // An absent frame_number leaves the Java default 0.
                    case 1: f.frameNumber = in.readInt32(); break;
                    case 2: f.groups.add(Group.parse(sub(in))); break;
                    default: in.skipField(tag);
                }
            }
            return f;
        }
    }

    public static final class Facenames {
        private final List<String> facename = new ArrayList<>();

        public List<String> getFacenameList() {
            return Collections.unmodifiableList(facename);
        }

        void merge(CodedInputStream in) throws IOException {
            for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                // Every occurrence of field 1 appends one string, so a second facenames field in
                // the same message extends the list rather than replacing it.
                if (WireFormat.getTagFieldNumber(tag) == 1) facename.add(in.readString());
                else in.skipField(tag);
            }
        }
    }

    public static final class Mocha {
        private Mocha() {
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            /**
             * The builder accumulates: merging a second message appends its frames and facenames
             * to those of the first.
             */
            private final Facenames facenames = new Facenames();
            private final List<Frame> frames = new ArrayList<>();
            private boolean initialized;

            public Facenames getFacenames() {
                return facenames;
            }

            public List<Frame> getFramesList() {
                return Collections.unmodifiableList(frames);
            }

            /** True once a whole message has been merged. */
            public boolean isInitialized() {
                return initialized;
            }

            /** Reads one length-prefixed message; false when the stream is already at its end. */
            public boolean mergeDelimitedFrom(InputStream input) throws IOException {
                // The first byte is read on its own so that a stream already at its end returns
                // false. Otherwise that byte starts the varint length: for example, 0xAC followed
                // by 0x02 gives 300.
                int first = input.read();
                if (first == -1) return false;
                byte[] bytes = new byte[CodedInputStream.readRawVarint32(first, input)];
                // readFully blocks until every byte arrives and throws EOFException if the stream
                // ends first, so a truncated message fails before parsing.
                new DataInputStream(input).readFully(bytes);
                CodedInputStream in = CodedInputStream.newInstance(bytes);
                for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                    switch (WireFormat.getTagFieldNumber(tag)) {
                        case 1: facenames.merge(sub(in)); break;
                        case 2: frames.add(Frame.parse(sub(in))); break;
                        default: in.skipField(tag);
                    }
                }
                // Set only after the whole message is parsed; any exception above leaves it
                // unchanged.
                initialized = true;
                return true;
            }

            /** Builds the track from a downloaded stream; a missing stream leaves it uninitialized. */
            public void load(InputStream input) throws IOException {
                // At most one delimited message is read; any bytes after it stay in the stream.
                if (input != null) mergeDelimitedFrom(input);
            }
        }
    }
}

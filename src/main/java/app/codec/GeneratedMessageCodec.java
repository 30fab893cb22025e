/*
 * Extends Flutter's StandardMessageCodec so that 52 extra value types can cross a platform channel
 * alongside the standard ones. Decoding and encoding mirror each other: readValueOfType maps a tag
 * byte to a type and rebuilds the value from a nested payload, and writeValue writes the same tag
 * followed by that payload. Enum-like types carry one integer payload, taken from getRaw and
 * turned back with fromRaw. Message types carry a list, taken from toList and turned back with
 * fromList. Both methods call the base codec's readValue and writeValue, which dispatch back into
 * these overrides, so custom values can sit inside lists and maps.
 */
package app.codec;

import io.flutter.plugin.common.StandardMessageCodec;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.List;

// Custom types use tags 129-180: 129-136 are enums sent as their raw int value,
// 137-180 are messages sent as a list of their fields.
public class GeneratedMessageCodec extends StandardMessageCodec {

    /**
     * The base codec's readValue reads one tag byte and then calls this method with that tag, with
     * the buffer positioned at the start of the payload. Each custom case consumes exactly one
     * nested value through readValue, so the buffer ends up just past this value and the caller
     * can keep reading siblings.
     */
    @Override
    public Object readValueOfType(byte type, ByteBuffer buffer) {
        // Java bytes are signed, so every tag from 128 upward arrives here as a negative number.
        // Each case label casts its tag to byte so that it compares against the same signed value.
        switch (type) {
            // (byte) 129 is -127. Without the cast, 129 is outside the byte range and is not a
            // valid label for a switch on a byte.
            case (byte) 129:
                // readValue reads the payload's own tag and value, so the number goes through the
                // base codec's integer decoding. The cast requires that decoding to produce a
                // Long; a payload of any other type fails here with a ClassCastException.
                Long longValue = (Long) readValue(buffer);
                // A null payload yields null without calling fromRaw, and the payload bytes have
                // still been consumed.
                if (longValue == null) {
                    return null;
                }
                // The narrowing cast keeps only the low 32 bits. For example, 4294967297 (2^32 +
                // 1) becomes 1, while small values such as -1 or 3 pass through unchanged.
                return Enum129.Companion.fromRaw((int) longValue.longValue());
            // (byte) 130 is -126. Decoding follows the same steps as tag 129, with the result
            // produced by Enum130.
            case (byte) 130:
                Long longValue2 = (Long) readValue(buffer);
                if (longValue2 == null) {
                    return null;
                }
                return Enum130.Companion.fromRaw((int) longValue2.longValue());
            // (byte) 131 is -125. The raw number is read, narrowed to int and handed to Enum131.
            case (byte) 131:
                Long longValue3 = (Long) readValue(buffer);
                if (longValue3 == null) {
                    return null;
                }
                return Enum131.Companion.fromRaw((int) longValue3.longValue());
            // (byte) 132 is -124. A null payload returns null here as well, before any lookup.
            case (byte) 132:
                Long longValue4 = (Long) readValue(buffer);
                if (longValue4 == null) {
                    return null;
                }
                return Enum132.Companion.fromRaw((int) longValue4.longValue());
            // (byte) 133 is -123.
            case (byte) 133:
                Long longValue5 = (Long) readValue(buffer);
                if (longValue5 == null) {
                    return null;
                }
                return Enum133.Companion.fromRaw((int) longValue5.longValue());
            // (byte) 134 is -122.
            case (byte) 134:
                Long longValue6 = (Long) readValue(buffer);
                if (longValue6 == null) {
                    return null;
                }
                return Enum134.Companion.fromRaw((int) longValue6.longValue());
            // (byte) 135 is -121.
            case (byte) 135:
                Long longValue7 = (Long) readValue(buffer);
                if (longValue7 == null) {
                    return null;
                }
                return Enum135.Companion.fromRaw((int) longValue7.longValue());
            // (byte) 136 is -120. This is the last tag whose payload is a single integer; the
            // cases that follow expect a list instead.
            case (byte) 136:
                Long longValue8 = (Long) readValue(buffer);
                if (longValue8 == null) {
                    return null;
                }
                return Enum136.Companion.fromRaw((int) longValue8.longValue());
            // (byte) 137 is -119. It is the first tag whose payload is a list of field values
            // rather than a number.
            case (byte) 137:
                // The whole list is decoded before fromList sees it. Each element is read through
                // readValue, and so through this method, so any element that carries a custom tag
                // is already rebuilt into its own type.
                Object readValue = readValue(buffer);
                // An instanceof test is used instead of a plain cast. A payload that is not a
                // list, such as a String or a Long, becomes null rather than throwing. The cast to
                // List<? extends Object> is unchecked, because the element types are not known
                // here.
                List<? extends Object> list = readValue instanceof List ? (List<? extends Object>) readValue : null;
                // Both a null payload and a non-list payload end here and return null. In either
                // case the payload bytes have already been read.
                if (list == null) {
                    return null;
                }
                // fromList is given the decoded elements in the order they were written, and how
                // it maps positions to fields is up to fromList.
                return Message137.Companion.fromList(list);
            // (byte) 138 is -118. The list steps are the same as for tag 137.
            case (byte) 138:
                Object readValue2 = readValue(buffer);
                List<? extends Object> list2 = readValue2 instanceof List ? (List<? extends Object>) readValue2 : null;
                if (list2 == null) {
                    return null;
                }
                return Message138.Companion.fromList(list2);
            case (byte) 139:
                Object readValue3 = readValue(buffer);
                List<? extends Object> list3 = readValue3 instanceof List ? (List<? extends Object>) readValue3 : null;
                if (list3 == null) {
                    return null;
                }
                return Message139.Companion.fromList(list3);
            // (byte) 140 is -116.
            case (byte) 140:
                Object readValue4 = readValue(buffer);
                List<? extends Object> list4 = readValue4 instanceof List ? (List<? extends Object>) readValue4 : null;
                if (list4 == null) {
                    return null;
                }
                return Message140.Companion.fromList(list4);
            case (byte) 141:
                Object readValue5 = readValue(buffer);
                List<? extends Object> list5 = readValue5 instanceof List ? (List<? extends Object>) readValue5 : null;
                if (list5 == null) {
                    return null;
                }
                return Message141.Companion.fromList(list5);
            // (byte) 142 is -114.
            case (byte) 142:
                Object readValue6 = readValue(buffer);
                List<? extends Object> list6 = readValue6 instanceof List ? (List<? extends Object>) readValue6 : null;
                if (list6 == null) {
                    return null;
                }
                return Message142.Companion.fromList(list6);
            case (byte) 143:
                Object readValue7 = readValue(buffer);
                List<? extends Object> list7 = readValue7 instanceof List ? (List<? extends Object>) readValue7 : null;
                if (list7 == null) {
                    return null;
                }
                return Message143.Companion.fromList(list7);
            // (byte) 144 is -112.
            case (byte) 144:
                Object readValue8 = readValue(buffer);
                List<? extends Object> list8 = readValue8 instanceof List ? (List<? extends Object>) readValue8 : null;
                if (list8 == null) {
                    return null;
                }
                return Message144.Companion.fromList(list8);
            case (byte) 145:
                Object readValue9 = readValue(buffer);
                List<? extends Object> list9 = readValue9 instanceof List ? (List<? extends Object>) readValue9 : null;
                if (list9 == null) {
                    return null;
                }
                return Message145.Companion.fromList(list9);
            // (byte) 146 is -110.
            case (byte) 146:
                Object readValue10 = readValue(buffer);
                List<? extends Object> list10 = readValue10 instanceof List ? (List<? extends Object>) readValue10 : null;
                if (list10 == null) {
                    return null;
                }
                return Message146.Companion.fromList(list10);
            case (byte) 147:
                Object readValue11 = readValue(buffer);
                List<? extends Object> list11 = readValue11 instanceof List ? (List<? extends Object>) readValue11 : null;
                if (list11 == null) {
                    return null;
                }
                return Message147.Companion.fromList(list11);
            // (byte) 148 is -108.
            case (byte) 148:
                Object readValue12 = readValue(buffer);
                List<? extends Object> list12 = readValue12 instanceof List ? (List<? extends Object>) readValue12 : null;
                if (list12 == null) {
                    return null;
                }
                return Message148.Companion.fromList(list12);
            case (byte) 149:
                Object readValue13 = readValue(buffer);
                List<? extends Object> list13 = readValue13 instanceof List ? (List<? extends Object>) readValue13 : null;
                if (list13 == null) {
                    return null;
                }
                return Message149.Companion.fromList(list13);
            // (byte) 150 is -106. The readValue, instanceof check, null return and fromList call
            // are the same as in every other list case.
            case (byte) 150:
                Object readValue14 = readValue(buffer);
                List<? extends Object> list14 = readValue14 instanceof List ? (List<? extends Object>) readValue14 : null;
                if (list14 == null) {
                    return null;
                }
                return Message150.Companion.fromList(list14);
            case (byte) 151:
                Object readValue15 = readValue(buffer);
                List<? extends Object> list15 = readValue15 instanceof List ? (List<? extends Object>) readValue15 : null;
                if (list15 == null) {
                    return null;
                }
                return Message151.Companion.fromList(list15);
            // (byte) 152 is -104.
            case (byte) 152:
                Object readValue16 = readValue(buffer);
                List<? extends Object> list16 = readValue16 instanceof List ? (List<? extends Object>) readValue16 : null;
                if (list16 == null) {
                    return null;
                }
                return Message152.Companion.fromList(list16);
            case (byte) 153:
                Object readValue17 = readValue(buffer);
                List<? extends Object> list17 = readValue17 instanceof List ? (List<? extends Object>) readValue17 : null;
                if (list17 == null) {
                    return null;
                }
                return Message153.Companion.fromList(list17);
            // (byte) 154 is -102.
            case (byte) 154:
                Object readValue18 = readValue(buffer);
                List<? extends Object> list18 = readValue18 instanceof List ? (List<? extends Object>) readValue18 : null;
                if (list18 == null) {
                    return null;
                }
                return Message154.Companion.fromList(list18);
            case (byte) 155:
                Object readValue19 = readValue(buffer);
                List<? extends Object> list19 = readValue19 instanceof List ? (List<? extends Object>) readValue19 : null;
                if (list19 == null) {
                    return null;
                }
                return Message155.Companion.fromList(list19);
            // (byte) 156 is -100.
            case (byte) 156:
                Object readValue20 = readValue(buffer);
                List<? extends Object> list20 = readValue20 instanceof List ? (List<? extends Object>) readValue20 : null;
                if (list20 == null) {
                    return null;
                }
                return Message156.Companion.fromList(list20);
            case (byte) 157:
                Object readValue21 = readValue(buffer);
                List<? extends Object> list21 = readValue21 instanceof List ? (List<? extends Object>) readValue21 : null;
                if (list21 == null) {
                    return null;
                }
                return Message157.Companion.fromList(list21);
            // (byte) 158 is -98.
            case (byte) 158:
                Object readValue22 = readValue(buffer);
                List<? extends Object> list22 = readValue22 instanceof List ? (List<? extends Object>) readValue22 : null;
                if (list22 == null) {
                    return null;
                }
                return Message158.Companion.fromList(list22);
            case (byte) 159:
                Object readValue23 = readValue(buffer);
                List<? extends Object> list23 = readValue23 instanceof List ? (List<? extends Object>) readValue23 : null;
                if (list23 == null) {
                    return null;
                }
                return Message159.Companion.fromList(list23);
            // (byte) 160 is -96.
            case (byte) 160:
                Object readValue24 = readValue(buffer);
                List<? extends Object> list24 = readValue24 instanceof List ? (List<? extends Object>) readValue24 : null;
                if (list24 == null) {
                    return null;
                }
                return Message160.Companion.fromList(list24);
            case (byte) 161:
                Object readValue25 = readValue(buffer);
                List<? extends Object> list25 = readValue25 instanceof List ? (List<? extends Object>) readValue25 : null;
                if (list25 == null) {
                    return null;
                }
                return Message161.Companion.fromList(list25);
            // (byte) 162 is -94.
            case (byte) 162:
                Object readValue26 = readValue(buffer);
                List<? extends Object> list26 = readValue26 instanceof List ? (List<? extends Object>) readValue26 : null;
                if (list26 == null) {
                    return null;
                }
                return Message162.Companion.fromList(list26);
            case (byte) 163:
                Object readValue27 = readValue(buffer);
                List<? extends Object> list27 = readValue27 instanceof List ? (List<? extends Object>) readValue27 : null;
                if (list27 == null) {
                    return null;
                }
                return Message163.Companion.fromList(list27);
            // (byte) 164 is -92.
            case (byte) 164:
                Object readValue28 = readValue(buffer);
                List<? extends Object> list28 = readValue28 instanceof List ? (List<? extends Object>) readValue28 : null;
                if (list28 == null) {
                    return null;
                }
                return Message164.Companion.fromList(list28);
            case (byte) 165:
                Object readValue29 = readValue(buffer);
                List<? extends Object> list29 = readValue29 instanceof List ? (List<? extends Object>) readValue29 : null;
                if (list29 == null) {
                    return null;
                }
                return Message165.Companion.fromList(list29);
            // (byte) 166 is -90.
            case (byte) 166:
                Object readValue30 = readValue(buffer);
                List<? extends Object> list30 = readValue30 instanceof List ? (List<? extends Object>) readValue30 : null;
                if (list30 == null) {
                    return null;
                }
                return Message166.Companion.fromList(list30);
            case (byte) 167:
                Object readValue31 = readValue(buffer);
                List<? extends Object> list31 = readValue31 instanceof List ? (List<? extends Object>) readValue31 : null;
                if (list31 == null) {
                    return null;
                }
                return Message167.Companion.fromList(list31);
            // (byte) 168 is -88.
            case (byte) 168:
                Object readValue32 = readValue(buffer);
                List<? extends Object> list32 = readValue32 instanceof List ? (List<? extends Object>) readValue32 : null;
                if (list32 == null) {
                    return null;
                }
                return Message168.Companion.fromList(list32);
            case (byte) 169:
                Object readValue33 = readValue(buffer);
                List<? extends Object> list33 = readValue33 instanceof List ? (List<? extends Object>) readValue33 : null;
                if (list33 == null) {
                    return null;
                }
                return Message169.Companion.fromList(list33);
            // (byte) 170 is -86.
            case (byte) 170:
                Object readValue34 = readValue(buffer);
                List<? extends Object> list34 = readValue34 instanceof List ? (List<? extends Object>) readValue34 : null;
                if (list34 == null) {
                    return null;
                }
                return Message170.Companion.fromList(list34);
            case (byte) 171:
                Object readValue35 = readValue(buffer);
                List<? extends Object> list35 = readValue35 instanceof List ? (List<? extends Object>) readValue35 : null;
                if (list35 == null) {
                    return null;
                }
                return Message171.Companion.fromList(list35);
            // (byte) 172 is -84.
            case (byte) 172:
                Object readValue36 = readValue(buffer);
                List<? extends Object> list36 = readValue36 instanceof List ? (List<? extends Object>) readValue36 : null;
                if (list36 == null) {
                    return null;
                }
                return Message172.Companion.fromList(list36);
            case (byte) 173:
                Object readValue37 = readValue(buffer);
                List<? extends Object> list37 = readValue37 instanceof List ? (List<? extends Object>) readValue37 : null;
                if (list37 == null) {
                    return null;
                }
                return Message173.Companion.fromList(list37);
            // (byte) 174 is -82.
            case (byte) 174:
                Object readValue38 = readValue(buffer);
                List<? extends Object> list38 = readValue38 instanceof List ? (List<? extends Object>) readValue38 : null;
                if (list38 == null) {
                    return null;
                }
                return Message174.Companion.fromList(list38);
            case (byte) 175:
                Object readValue39 = readValue(buffer);
                List<? extends Object> list39 = readValue39 instanceof List ? (List<? extends Object>) readValue39 : null;
                if (list39 == null) {
                    return null;
                }
                return Message175.Companion.fromList(list39);
            // (byte) 176 is -80.
            case (byte) 176:
                Object readValue40 = readValue(buffer);
                List<? extends Object> list40 = readValue40 instanceof List ? (List<? extends Object>) readValue40 : null;
                if (list40 == null) {
                    return null;
                }
                return Message176.Companion.fromList(list40);
            case (byte) 177:
                Object readValue41 = readValue(buffer);
                List<? extends Object> list41 = readValue41 instanceof List ? (List<? extends Object>) readValue41 : null;
                if (list41 == null) {
                    return null;
                }
                return Message177.Companion.fromList(list41);
            // (byte) 178 is -78.
            case (byte) 178:
                Object readValue42 = readValue(buffer);
                List<? extends Object> list42 = readValue42 instanceof List ? (List<? extends Object>) readValue42 : null;
                if (list42 == null) {
                    return null;
                }
                return Message178.Companion.fromList(list42);
            case (byte) 179:
                Object readValue43 = readValue(buffer);
                List<? extends Object> list43 = readValue43 instanceof List ? (List<? extends Object>) readValue43 : null;
                if (list43 == null) {
                    return null;
                }
                return Message179.Companion.fromList(list43);
            // (byte) 180 is -76, the highest custom tag. A new type would need both a case here
            // and a matching branch in writeValue that uses the same tag number.
            case (byte) 180:
                Object readValue44 = readValue(buffer);
                List<? extends Object> list44 = readValue44 instanceof List ? (List<? extends Object>) readValue44 : null;
                if (list44 == null) {
                    return null;
                }
                return Message180.Companion.fromList(list44);
            // Any tag that no case above matches, including the base codec's own standard tags, is
            // decoded by StandardMessageCodec.
            default:
                return super.readValueOfType(type, buffer);
        }
    }

    /**
     * The base codec calls this method for every value it writes, including each element of a list
     * and each key and value of a map. Custom objects nested inside containers therefore also pass
     * through here.
     */
    @Override
    public void writeValue(ByteArrayOutputStream stream, Object value) {
        // The checks run in order and the first instanceof match wins. A null value matches none
        // of them and reaches the final else, where the base codec writes its own null marker.
        if (value instanceof Enum129) {
            // ByteArrayOutputStream.write(int) keeps only the low 8 bits. 129 is therefore stored
            // as the byte 0x81, which the reader sees as (byte) 129 = -127 and matches to the case
            // for Enum129. The tag must be written before the payload, because the reader
            // dispatches on it first.
            stream.write(129);
            // The Long wrapper matches none of the custom types, so this recursive call falls
            // through to the base codec, which writes it with its standard integer encoding.
            // Wrapping getRaw in Long.valueOf makes the payload a Long, which is what the (Long)
            // cast on the reading side expects.
            writeValue(stream, Long.valueOf(((Enum129) value).getRaw()));
        } else if (value instanceof Enum130) {
            // This tag and the case (byte) 130 label in readValueOfType must stay equal, or values
            // would be rebuilt as the wrong type.
            stream.write(130);
            writeValue(stream, Long.valueOf(((Enum130) value).getRaw()));
        } else if (value instanceof Enum131) {
            // 131 is written as 0x83 and read back as -125.
            stream.write(131);
            writeValue(stream, Long.valueOf(((Enum131) value).getRaw()));
        } else if (value instanceof Enum132) {
            stream.write(132);
            writeValue(stream, Long.valueOf(((Enum132) value).getRaw()));
        } else if (value instanceof Enum133) {
            stream.write(133);
            writeValue(stream, Long.valueOf(((Enum133) value).getRaw()));
        } else if (value instanceof Enum134) {
            // 134 is written as 0x86 and read back as -122.
            stream.write(134);
            writeValue(stream, Long.valueOf(((Enum134) value).getRaw()));
        } else if (value instanceof Enum135) {
            stream.write(135);
            writeValue(stream, Long.valueOf(((Enum135) value).getRaw()));
        } else if (value instanceof Enum136) {
            // 136 is the last tag written with an integer payload.
            stream.write(136);
            writeValue(stream, Long.valueOf(((Enum136) value).getRaw()));
        } else if (value instanceof Message137) {
            // Message tags are followed by a list payload. 137 is written as 0x89 and read back as
            // -119.
            stream.write(137);
            // toList produces the payload. The base codec writes the list's own tag and length,
            // then each element through this override, so fields holding enums or other message
            // types are tagged correctly.
            writeValue(stream, ((Message137) value).toList());
        } else if (value instanceof Message138) {
            stream.write(138);
            // The list from toList is written the same way as for tag 137.
            writeValue(stream, ((Message138) value).toList());
        } else if (value instanceof Message139) {
            stream.write(139);
            writeValue(stream, ((Message139) value).toList());
        } else if (value instanceof Message140) {
            stream.write(140);
            writeValue(stream, ((Message140) value).toList());
        } else if (value instanceof Message141) {
            stream.write(141);
            writeValue(stream, ((Message141) value).toList());
        } else if (value instanceof Message142) {
            stream.write(142);
            writeValue(stream, ((Message142) value).toList());
        } else if (value instanceof Message143) {
            stream.write(143);
            writeValue(stream, ((Message143) value).toList());
        } else if (value instanceof Message144) {
            stream.write(144);
            writeValue(stream, ((Message144) value).toList());
        } else if (value instanceof Message145) {
            stream.write(145);
            // 145 is written as 0x91 and read back as -111.
            writeValue(stream, ((Message145) value).toList());
        } else if (value instanceof Message146) {
            stream.write(146);
            writeValue(stream, ((Message146) value).toList());
        } else if (value instanceof Message147) {
            stream.write(147);
            writeValue(stream, ((Message147) value).toList());
        } else if (value instanceof Message148) {
            stream.write(148);
            writeValue(stream, ((Message148) value).toList());
        } else if (value instanceof Message149) {
            stream.write(149);
            writeValue(stream, ((Message149) value).toList());
        } else if (value instanceof Message150) {
            stream.write(150);
            // 150 is written as 0x96 and read back as -106.
            writeValue(stream, ((Message150) value).toList());
        } else if (value instanceof Message151) {
            stream.write(151);
            writeValue(stream, ((Message151) value).toList());
        } else if (value instanceof Message152) {
            stream.write(152);
            writeValue(stream, ((Message152) value).toList());
        } else if (value instanceof Message153) {
            stream.write(153);
            writeValue(stream, ((Message153) value).toList());
        } else if (value instanceof Message154) {
            stream.write(154);
            writeValue(stream, ((Message154) value).toList());
        } else if (value instanceof Message155) {
            stream.write(155);
            // 155 is written as 0x9B and read back as -101.
            writeValue(stream, ((Message155) value).toList());
        } else if (value instanceof Message156) {
            stream.write(156);
            writeValue(stream, ((Message156) value).toList());
        } else if (value instanceof Message157) {
            stream.write(157);
            writeValue(stream, ((Message157) value).toList());
        } else if (value instanceof Message158) {
            stream.write(158);
            writeValue(stream, ((Message158) value).toList());
        } else if (value instanceof Message159) {
            stream.write(159);
            writeValue(stream, ((Message159) value).toList());
        } else if (value instanceof Message160) {
            stream.write(160);
            // 160 is written as 0xA0 and read back as -96.
            writeValue(stream, ((Message160) value).toList());
        } else if (value instanceof Message161) {
            stream.write(161);
            writeValue(stream, ((Message161) value).toList());
        } else if (value instanceof Message162) {
            stream.write(162);
            writeValue(stream, ((Message162) value).toList());
        } else if (value instanceof Message163) {
            stream.write(163);
            writeValue(stream, ((Message163) value).toList());
        } else if (value instanceof Message164) {
            stream.write(164);
            writeValue(stream, ((Message164) value).toList());
        } else if (value instanceof Message165) {
            stream.write(165);
            // 165 is written as 0xA5 and read back as -91.
            writeValue(stream, ((Message165) value).toList());
        } else if (value instanceof Message166) {
            stream.write(166);
            writeValue(stream, ((Message166) value).toList());
        } else if (value instanceof Message167) {
            stream.write(167);
            writeValue(stream, ((Message167) value).toList());
        } else if (value instanceof Message168) {
            stream.write(168);
            writeValue(stream, ((Message168) value).toList());
        } else if (value instanceof Message169) {
            stream.write(169);
            writeValue(stream, ((Message169) value).toList());
        } else if (value instanceof Message170) {
            stream.write(170);
            // 170 is written as 0xAA and read back as -86.
            writeValue(stream, ((Message170) value).toList());
        } else if (value instanceof Message171) {
            stream.write(171);
            writeValue(stream, ((Message171) value).toList());
        } else if (value instanceof Message172) {
            stream.write(172);
            writeValue(stream, ((Message172) value).toList());
        } else if (value instanceof Message173) {
            stream.write(173);
            writeValue(stream, ((Message173) value).toList());
        } else if (value instanceof Message174) {
            stream.write(174);
            writeValue(stream, ((Message174) value).toList());
        } else if (value instanceof Message175) {
            stream.write(175);
            // 175 is written as 0xAF and read back as -81.
            writeValue(stream, ((Message175) value).toList());
        } else if (value instanceof Message176) {
            stream.write(176);
            writeValue(stream, ((Message176) value).toList());
        } else if (value instanceof Message177) {
            stream.write(177);
            writeValue(stream, ((Message177) value).toList());
        } else if (value instanceof Message178) {
            stream.write(178);
            writeValue(stream, ((Message178) value).toList());
        } else if (value instanceof Message179) {
            stream.write(179);
            writeValue(stream, ((Message179) value).toList());
        } else if (value instanceof Message180) {
            // 180 is written as 0xB4 and read back as -76, matching the final case in
            // readValueOfType.
            stream.write(180);
            writeValue(stream, ((Message180) value).toList());
        } else {
            // Standard values, null, and any type not listed above are encoded by the base codec,
            // using tags below the custom range.
            super.writeValue(stream, value);
        }
    }
}

/*
 * Round-trips the graph, graph request and action payloads through their codecs in one buffer,
 * using a body far past the plain string limit.
 */
package com.garnovel.svrquests.net;

import static org.junit.jupiter.api.Assertions.*;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import org.junit.jupiter.api.Test;

class NetRulesTest {

    @Test
    void editorAndActionPayloadsComeBackFieldForFieldEvenPastAPlainStringsLimit() {
        // An editor graph bigger than the 32767 characters a plain string packet field holds.
        String big = "{\"text\":\"" + "é≈x".repeat(40_000) + "\"}";
        // The body mixes two-byte and three-byte UTF-8 characters with ASCII. Its 120,000 repeated
        // characters therefore encode to even more bytes than characters.
        var graph = new SvrQuestsNetworking.GraphPayload("save", "quest", "town:welcome", big, "");
        var request = new SvrQuestsNetworking.GraphRequestPayload("save", "quest", "town:welcome", big);
        var action = new SvrQuestsNetworking.ActionPayload("submit", "town:welcome", "2", 7);
        ByteBuf buf = Unpooled.buffer();
        SvrQuestsNetworking.GraphPayload.CODEC.encode(buf, graph);
        SvrQuestsNetworking.GraphRequestPayload.CODEC.encode(buf, request);
        SvrQuestsNetworking.ActionPayload.CODEC.encode(buf, action);

        assertEquals(graph, SvrQuestsNetworking.GraphPayload.CODEC.decode(buf));
        assertEquals(request, SvrQuestsNetworking.GraphRequestPayload.CODEC.decode(buf));
        assertEquals(action, SvrQuestsNetworking.ActionPayload.CODEC.decode(buf));
        // All three payloads decode back equal, in the order they were written, and no bytes are
        // left over, so each codec reads exactly what it wrote.
        assertEquals(0, buf.readableBytes());
    }
}

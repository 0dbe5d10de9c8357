/*
 * Checks the Response that WebErrorException builds: the JSON body keeps special characters in the
 * message intact, and a 204 sends the message only in a header.
 */
package com.fennerix.kodtest.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import javax.ws.rs.core.Response;

import org.junit.jupiter.api.Test;

class WebErrorExceptionTest {

    @Test
    void theJsonBodyKeepsQuotesBackslashesAndNewlinesInTheMessage() throws Exception {
        String message = "a \"quoted\" C:\\path\nnext";
        Response r = new WebErrorException(Response.Status.NOT_FOUND, message).getResponse();
        // The entity is a JSON string, so parsing it with Jackson shows that quotes, backslashes
        // and newlines were escaped correctly.
        JsonNode body = new ObjectMapper().readTree((String) r.getEntity());
        assertEquals(404, body.get("statusCode").asInt());
        // error holds the status's reason phrase.
        assertEquals("Not Found", body.get("error").asText());
        assertEquals(message, body.get("message").asText());
    }

    @Test
    void noContentCarriesTheMessageOnlyInTheHeader() {
        Response r = new WebErrorException(Response.Status.NO_CONTENT, "gone").getResponse();
        // A 204 response gets no entity; the message goes in the header named by
        // HEADER_ERROR_MESSAGE.
        assertNull(r.getEntity());
        assertEquals("gone", r.getHeaderString(WebErrorException.HEADER_ERROR_MESSAGE));
    }
}

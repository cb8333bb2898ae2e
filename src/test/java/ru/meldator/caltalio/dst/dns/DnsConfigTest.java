/*
 * Parses dns.txt text through parse and checks DnsConfig's DNS server list, match list and
 * INTERNET option, plus the ini section handling beneath them. getDnsList takes a
 * NodeIpNameResolver, given here as a stub that knows one node.
 */
package ru.meldator.caltalio.dst.dns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

import ru.meldator.caltalio.dst.NodeIpNameResolver;

/** The key set's dns.txt: DNS servers by node id or address, match list and the INTERNET option. */
public class DnsConfigTest {
    private static DnsConfig parse(String text) throws IOException {
        return new DnsConfig(new ByteArrayInputStream(text.getBytes(StandardCharsets.US_ASCII)));
    }

    @Test
    public void dnsListResolvesNodeIdsAndTakesListedAddresses() throws IOException {
        DnsConfig config = parse("; comment\n[DNSLIST]\n"
                + "a=1A2B\n"
                + "b=0C0D-10.0.0.5;10.0.0.6\n"
                + "c=not an entry\n"
                + "d=FFFF\n"
                + "[DNSMATCHLIST]\nm=corp.example;;lan.example;\n"
                + "[DNSOPTIONS]\nINTERNET=On\n");
        // Entry a's id 1A2B is canonized to 0x1a2b and resolves to 10.0.0.9. The part of entry b
        // after the dash gives its two addresses. Entry c is not a valid entry, and d's id FFFF
        // resolves to null, so neither adds anything.
        assertEquals(Arrays.asList("10.0.0.9", "10.0.0.5", "10.0.0.6"),
                config.getDnsList(new NodeIpNameResolver() {
                    @Override
                    public String getIp(String nodeId) {
                        // Only the canonized form answers, which shows that list ids are canonized
                        // before the lookup.
                        return "0x1a2b".equals(nodeId) ? "10.0.0.9" : null;
                    }

                    @Override
                    public String getName(String nodeId) {
                        return null;
                    }
                }));
        // Empty items between semicolons are dropped.
        assertEquals(Arrays.asList("corp.example", "lan.example"), config.getDnsMatchList());
        assertTrue(config.isOnInternetDnsOption());
    }

    @Test
    public void internetOptionIsCaseSensitiveAndOffWhenMissing() throws IOException {
        // Lowercase 'on' is not accepted; the value has to be exactly On.
        assertFalse(parse("[DNSOPTIONS]\nINTERNET=on\n").isOnInternetDnsOption());
        assertFalse(parse("[DNSLIST]\n").isOnInternetDnsOption());
    }

    @Test
    public void iniKeepsFirstSectionAndSplitsAtFirstEquals() throws IOException {
        // The key before any section header is stored under a section named by a single space, and
        // 'bad line' has no equals sign.
        DnsConfig config = parse("top=1\n[S]\nk = a=b ; x\nbad line\n[S]\nk=2\n");
        assertEquals("1", config.getFirstValue(" ", "top"));
        // Only the first '=' splits key from value. The value is trimmed but keeps its own '=' and
        // the text after ';'.
        assertEquals("a=b ; x", config.getFirstValue("S", "k"));
        // The second [S] block does not replace the first: getFirstValue still returns the first
        // value, while S holds two entries.
        assertEquals(2, config.sections.get("S").size());
    }
}

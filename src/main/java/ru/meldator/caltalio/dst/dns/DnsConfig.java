/*
 * Reads DNS settings from an INI-style configuration loaded by the parent parser, using three
 * sections: DNSOPTIONS, DNSLIST and DNSMATCHLIST. Each getter looks up the first section with its
 * name and reads only the first value of every parameter, visiting parameters in sorted name order
 * rather than file order. A DNSLIST entry is either a bare hex identifier, which is turned into an
 * address through the supplied resolver, or an identifier followed by literal addresses. A missing
 * section yields an empty result rather than null.
 */
package ru.meldator.caltalio.dst.dns;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.meldator.caltalio.dst.DstUtils;
import ru.meldator.caltalio.dst.NodeIpNameResolver;
import ru.meldator.caltalio.dst.ini.IniConfig;
import ru.meldator.caltalio.dst.ini.Section;

public class DnsConfig extends IniConfig {

    private static final Logger L = LoggerFactory.getLogger(DnsConfig.class.getSimpleName());
    private static final Pattern DNS_SINGLE_ID_PATTERN =
            Pattern.compile("^(\\p{XDigit}+)$");
    private static final Pattern DNS_ID_IP_PATTERN =
            Pattern.compile("^(\\p{XDigit}+)-([0-9\\.;]+)$");

    public DnsConfig(File file) throws IOException {
        super(file);
    }

    public DnsConfig(InputStream stream) throws IOException {
        super(stream);
    }

    /**
     * Builds a fresh map on every call, so each option check re-reads the parsed section.
     */
    private Map<String, String> getDnsOptions() {
        Map<String, String> dnsOptions = new HashMap<>();
        Section section = getSection("DNSOPTIONS");
        if (section != null) {
            for (String paramName: section.getParamNames()) {
                String paramFirstValue = section.getParamFirstValue(paramName);
                //noinspection SpellCheckingInspection
                L.trace("DNS options: {} = {}", paramName, paramFirstValue);
                dnsOptions.put(paramName, paramFirstValue);
            }
        }
        return dnsOptions;
    }

    /**
     * Builds the result in the section's sorted parameter order. An identifier the resolver cannot
     * map to an address is silently dropped. Lines that fit neither form are logged and skipped.
     */
    public List<String> getDnsList(NodeIpNameResolver nodeIpResolver) {
        List<String> dnsList = new ArrayList<>();
        Section section = getSection("DNSLIST");
        if (section != null) {
            for (String paramName : section.getParamNames()) {
                String paramFirstValue = section.getParamFirstValue(paramName);
                Matcher matcher = DNS_SINGLE_ID_PATTERN.matcher(paramFirstValue);
                if (matcher.find()) {
                    String id = matcher.group(1);
                    // The identifier is canonized before the lookup, so the resolver sees its own
                    // key form rather than the raw text from the file.
                    String ip = nodeIpResolver.getIp(DstUtils.canonizeId(id));
                    if (ip != null) {
                        dnsList.add(ip);
                    }
                    continue;
                }
                matcher = DNS_ID_IP_PATTERN.matcher(paramFirstValue);
                if (matcher.find()) {
                    String ipsString = matcher.group(2);
                    String[] ips = ipsString.split(";");
                    dnsList.addAll(Arrays.asList(ips));
                    continue;
                }
                L.error("Can't parse line: {}", paramFirstValue);
            }
        }
        return dnsList;
    }

    /**
     * Flattens every parameter's semicolon-separated value into one list, dropping empty pieces.
     * For example, "a;;b" adds a and b, while ";" adds nothing and is logged as unparsable.
     */
    public List<String> getDnsMatchList() {
        List<String> dnsMatchList = new ArrayList<>();
        Section section = getSection("DNSMATCHLIST");
        if (section != null) {
            for (String paramName: section.getParamNames()) {
                String paramFirstValue = section.getParamFirstValue(paramName);
                String[] values = paramFirstValue.split(";");
                int nonEmptyValuesCount = 0;
                for (String value: values) {
                    if (!value.isEmpty()) {
                        dnsMatchList.add(value);
                        nonEmptyValuesCount++;
                    }
                }
                if (nonEmptyValuesCount == 0) {
                    L.error("Can't parse line: {}", paramFirstValue);
                }
            }
        }
        return dnsMatchList;
    }

    /**
     * The check is case-sensitive and uses a prefix: "On" and "Online" give true, while "on",
     * "Off" or a missing INTERNET key give false.
     */
    public boolean isOnInternetDnsOption() {
        Map<String, String> dnsOptions = getDnsOptions();
        String dnsOption = dnsOptions.get("INTERNET");
        return dnsOption != null && dnsOption.startsWith("On");
    }
}

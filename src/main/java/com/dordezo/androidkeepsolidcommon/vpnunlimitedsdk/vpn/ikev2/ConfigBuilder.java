/*
 * Collects dotted keys with string values into a tree and renders it as nested "name { ... }"
 * text. Each setter funnels into setString, which checks the key, walks or creates a node for
 * every segment but the last through nodeAt, and stores the value under the last segment. build
 * then writes the tree depth first, each node's values before its child blocks, all in insertion
 * order.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.ikev2;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

class ConfigBuilder {
    private final ConfigNode root = new ConfigNode();

    /**
     * Missing nodes are created on the way, so an empty array returns the root itself.
     */
    private ConfigNode nodeAt(String[] names) {
        ConfigNode node = root;
        for (String name : names) {
            ConfigNode child = node.children.get(name);
            if (child == null) {
                node.children.put(name, child = new ConfigNode());
            }
            node = child;
        }
        return node;
    }

    /**
     * Backslashes are doubled first so the ones added before quotes are not doubled again: a"b
     * becomes a\"b.
     */
    private String escape(String value) {
        return value
                .replace("\\", "\\\\")
                .replace("\"", "\\\"");
    }

    private void write(ConfigNode node, StringBuilder builder) {
        for (Map.Entry<String, String> entry : node.values.entrySet()) {
            builder.append(entry.getKey());
            builder.append('=');
            // A null value is written as a bare key= with no quotes.
            if (entry.getValue() != null) {
                builder.append("\"");
                builder.append(escape(entry.getValue()));
                builder.append("\"");
            }
            builder.append('\n');
        }
        for (Map.Entry<String, ConfigNode> entry : node.children.entrySet()) {
            builder.append(entry.getKey());
            builder.append(" {\n");
            write(entry.getValue(), builder);
            builder.append("}\n");
        }
    }

    public ConfigBuilder setBoolean(String key, Boolean value) {
        return setString(key, value == null ? null : value ? "1" : "0");
    }

    public ConfigBuilder setInteger(String key, Integer value) {
        return setString(key, value == null ? null : value.toString());
    }

    public ConfigBuilder setString(String key, String value) {
        Pattern pattern = Pattern.compile("[^#{}=\"\\n\\t ]+");
        // Keys that are null or hold a space, tab, newline, '#', '{', '}', '=' or quote are
        // dropped without error. "a.b" set to "x" builds to a {\nb="x"\n}.
        if (key != null && pattern.matcher(key).matches()) {
            String[] path = key.split("\\.");
            ConfigNode parent = nodeAt(Arrays.copyOfRange(path, 0, path.length - 1));

            parent.values.put(path[path.length - 1], value);
        }
        return this;
    }

    public String build() {
        StringBuilder builder = new StringBuilder();
        write(root, builder);
        return builder.toString();
    }

    private class ConfigNode {
        LinkedHashMap<String, String> values = new LinkedHashMap<>();
        LinkedHashMap<String, ConfigNode> children = new LinkedHashMap<>();
    }
}

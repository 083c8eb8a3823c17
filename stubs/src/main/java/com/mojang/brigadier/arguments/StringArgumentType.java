// Stand-in for Brigadier's StringArgumentType: a single unquoted word.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

public class StringArgumentType implements ArgumentType<String> {
    public static StringArgumentType word() {
        return new StringArgumentType();
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(String word) {
        if (!word.matches("[0-9A-Za-z_.+-]+")) {
            // Throws IllegalArgumentException, not Brigadier's CommandSyntaxException.
            throw new IllegalArgumentException("Expected a word, found '" + word + "'");
        }
        return word;
    }
}

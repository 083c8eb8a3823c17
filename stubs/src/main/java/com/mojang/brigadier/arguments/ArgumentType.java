// Stand-in for Brigadier's ArgumentType: parses one word of a command.
package com.mojang.brigadier.arguments;

public interface ArgumentType<T> {
    /**
     * Brigadier parses from a StringReader and may throw CommandSyntaxException. This takes one
     * whole word.
     */
    T parse(String word);
}

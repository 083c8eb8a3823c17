// Stand-in for Brigadier's CommandDispatcher: runs a command line, or completes one, against the registered tree.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    public int execute(String input, S source) {
        CommandContext<S> context = new CommandContext<>(source);
        ArgumentBuilder<S, ?> node = walk(input.split(" ", -1), context);
        if (node.getCommand() == null) {
            // Fails with IllegalArgumentException, where Brigadier throws its checked
            // CommandSyntaxException.
            throw new IllegalArgumentException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(context);
    }

    // Completes the last word of the input from the children of the node the words before it reach.
    @SuppressWarnings("unchecked")
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        int start = input.lastIndexOf(' ') + 1;
        CommandContext<S> context = new CommandContext<>(source);
        List<ArgumentBuilder<S, ?>> children = start == 0 ? roots
                : walk(input.substring(0, start - 1).split(" ", -1), context).getArguments();
        SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
        // An argument with no provider gets no completions here, whereas Brigadier falls back to
        // its type's own suggestions.
        for (ArgumentBuilder<S, ?> child : children) {
            if (!child.getRequirement().test(source)) {
                continue;
            }
            if (child instanceof LiteralArgumentBuilder<?> literal) {
                // The prefix match is case-sensitive here; Brigadier compares both in lower case.
                if (literal.getLiteral().startsWith(builder.getRemaining())) {
                    builder.suggest(literal.getLiteral());
                }
            } else if (child instanceof RequiredArgumentBuilder<?, ?> argument && argument.getSuggestionsProvider() != null) {
                ((SuggestionProvider<S>) argument.getSuggestionsProvider()).getSuggestions(context, builder).join();
            }
        }
        return builder.buildFuture();
    }

    // Follows the words down the tree, literals before arguments, keeping the parsed arguments.
    private ArgumentBuilder<S, ?> walk(String[] words, CommandContext<S> context) {
        List<ArgumentBuilder<S, ?>> children = roots;
        ArgumentBuilder<S, ?> node = null;
        for (String word : words) {
            node = null;
            RuntimeException parseError = null;
            // The first child in registration order that accepts the word wins; Brigadier takes a
            // matching literal alone and otherwise weighs every argument that parses.
            for (ArgumentBuilder<S, ?> child : children) {
                if (!child.getRequirement().test(context.getSource())) {
                    continue;
                }
                if (child instanceof LiteralArgumentBuilder<?> literal) {
                    if (literal.getLiteral().equals(word)) {
                        node = child;
                        break;
                    }
                } else if (child instanceof RequiredArgumentBuilder<?, ?> argument) {
                    try {
                        context.putArgument(argument.getName(), argument.getType().parse(word));
                        node = child;
                        break;
                    } catch (IllegalArgumentException e) {
                        parseError = e;
                    }
                }
            }
            if (node == null) {
                throw parseError != null ? parseError : new IllegalArgumentException("Unknown or incomplete command at '" + word + "'");
            }
            children = node.getArguments();
        }
        return node;
    }
}

/*
 * Turns a particle expression string into a lazy stream of typed tokens, reading it one character
 * at a time. scan drives the loop, reading through nextCharacter and looking ahead with the two
 * peekForCharacter overloads, while scanNumber and scanVariable gather multi-character constants
 * and words. The position in index and the last yielded type in previousTokenType are instance
 * state shared by these methods and never reset, so a second scan call resumes where the first
 * stopped. Tokens are produced only as the stream is consumed, so a bad character raises its
 * exception after the tokens before it have been handed out.
 */
package com.github.calsatia.mcpowerprotocol.core.impl.particle

import java.util.stream.Stream
import kotlin.streams.asStream

/**
 * Scanner splits the given expression in different categories.
 */
internal class ParticleExprScanner(private val expr: String) {
    /**
     * Points at the last consumed character; -1 means nothing has been read, so the pre-increment
     * in nextCharacter reads position 0 first.
     */
    private var index = -1

    /**
     * Type of the token yielded last; onEach sets it before the scan goes on after a yield.
     */
    private var previousTokenType: ParticleExprTokenType? = null

    /**
     * Scans the given expression and creates all [ParticleExprToken].
     * */
    fun scan(): Stream<ParticleExprToken> {
        // Each expression ends with the close round bracket.
        return sequence<ParticleExprToken> {
            while (index + 1 < expr.length) {
                val character = nextCharacter()

                if (character.isWhitespace()) {
                    // Ignore whitespace.
                } else if (character.isDigit()) {
                    // The first digit is already consumed, so it seeds the builder and scanNumber
                    // gathers the rest, e.g. "12.5" becomes one CONST "12.5".
                    val number = scanNumber(character)
                    yield(ParticleExprToken(ParticleExprTokenType.CONST, number))
                } else if (character == 'f') {
                    // Only an 'f' directly followed by '(' starts a function; "f (" and "foo" go
                    // to the variable branch.
                    if (peekForCharacter('(')) {
                        // function definition.
                        nextCharacter()
                        // The '(' is consumed here and emitted as its own open bracket, so the
                        // matching ')' in the text closes it as usual.
                        yield(ParticleExprToken(ParticleExprTokenType.FUNCTION_DEFINITION))
                        yield(ParticleExprToken(ParticleExprTokenType.ROUND_BRACKET_OPEN))
                    } else {
                        // variable definition.
                        val literal = scanVariable(character)
                        // Words starting with 'f' skip the keyword match in the alphabetic branch
                        // below and always become VARIABLE tokens.
                        yield(ParticleExprToken(ParticleExprTokenType.VARIABLE, literal))
                    }
                } else if (character == '[') {
                    yield(ParticleExprToken(ParticleExprTokenType.RANGE_OPEN))
                } else if (character == ']') {
                    yield(ParticleExprToken(ParticleExprTokenType.RANGE_CLOSE))
                } else if (character == ',') {
                    yield(ParticleExprToken(ParticleExprTokenType.COMMA))
                } else if (character == '(') {
                    yield(ParticleExprToken(ParticleExprTokenType.ROUND_BRACKET_OPEN))
                } else if (character == ')') {
                    yield(ParticleExprToken(ParticleExprTokenType.ROUND_BRACKET_CLOSE))
                } else if (character == '=') {
                    // This open bracket has no source character; the ROUND_BRACKET_CLOSE added
                    // after the loop comes last, e.g. "=t" gives EQUALS, open, VARIABLE t, close,
                    // EOF.
                    yield(ParticleExprToken(ParticleExprTokenType.EQUALS))
                    yield(ParticleExprToken(ParticleExprTokenType.ROUND_BRACKET_OPEN))
                } else if (character == '+') {
                    yield(ParticleExprToken(ParticleExprTokenType.PLUS))
                } else if (character == '^') {
                    yield(ParticleExprToken(ParticleExprTokenType.EXPONENTIAL))
                } else if (character == '-') {
                    // A '-' directly followed by a digit is folded into a negative constant
                    // unless it follows an operand, e.g. "-2.5" is one CONST token but "t-2" is
                    // a subtraction.
                    if (peekForCharacter { i -> i.isDigit() } && previousTokenType !in listOf(
                            ParticleExprTokenType.CONST,
                            ParticleExprTokenType.VARIABLE,
                            ParticleExprTokenType.ROUND_BRACKET_CLOSE
                        )
                    ) {
                        // scanNumber seeds its builder with '-' and then picks up the peeked
                        // digit, so in "(-2.5" the previous type is ROUND_BRACKET_OPEN and "-2.5"
                        // becomes one CONST.
                        val number = scanNumber('-')
                        yield(ParticleExprToken(ParticleExprTokenType.CONST, number))
                    } else {
                        // Reached for "t-2", for "x - 2" where a space follows, and for "-x".
                        yield(ParticleExprToken(ParticleExprTokenType.MINUS))
                    }
                } else if (character == '*') {
                    yield(ParticleExprToken(ParticleExprTokenType.MULTIPLY))
                } else if (character == '/') {
                    yield(ParticleExprToken(ParticleExprTokenType.DIVIDE))
                } else if (character == '%') {
                    yield(ParticleExprToken(ParticleExprTokenType.MODULO))
                } else if (Character.isAlphabetic(character.code)) {
                    // scanVariable takes letters only, so "sin2" splits into the word "sin" and a
                    // separate CONST "2".
                    val literal = scanVariable(character)
                    // Matches whole words, case-sensitively, so "Sin" or "sine" become VARIABLE
                    // tokens.
                    when (literal) {
                        "degree" -> {
                            yield(ParticleExprToken(ParticleExprTokenType.MATH_TODEGREE))
                        }
                        "radian" -> {
                            yield(ParticleExprToken(ParticleExprTokenType.MATH_TORADIAN))
                        }
                        "cos" -> {
                            yield(ParticleExprToken(ParticleExprTokenType.MATH_COS))
                        }
                        "sin" -> {
                            yield(ParticleExprToken(ParticleExprTokenType.MATH_SIN))
                        }
                        "tan" -> {
                            yield(ParticleExprToken(ParticleExprTokenType.MATH_TAN))
                        }
                        "step" -> {
                            yield(ParticleExprToken(ParticleExprTokenType.STEP))
                        }
                        "until" -> {
                            yield(ParticleExprToken(ParticleExprTokenType.KEYWORD_UNTIL))
                        }
                        else -> {
                            yield(ParticleExprToken(ParticleExprTokenType.VARIABLE, literal))
                        }
                    }
                } else {
                    // index is the 0-based position of the offending character.
                    throw ParticleExprParserException("Cannot parse unknown character '$character' at position '$index'.")
                }
            }

            // Emitted for every input, so an empty string yields just this close bracket and EOF.
            yield(ParticleExprToken(ParticleExprTokenType.ROUND_BRACKET_CLOSE))
            yield(ParticleExprToken(ParticleExprTokenType.EOF))
        }.onEach { previousTokenType = it.exprTokenType }.asStream()
    }

    private fun scanVariable(firstCharacter: Char): String {
        val builder = StringBuilder(firstCharacter.toString())

        val canGoOn: (Char) -> Boolean = {
            Character.isAlphabetic(it.code)
        }

        // Appends while the next character is alphabetic; the peek reports false at the end of
        // input, so the loop never reads past the string.
        while (peekForCharacter(canGoOn)) {
            builder.append(nextCharacter())
        }

        return builder.toString()
    }

    private fun scanNumber(firstCharacter: Char): String {
        val builder = StringBuilder(firstCharacter.toString())

        val canGoOn: (Char) -> Boolean = {
            it.isDigit() || it == '.'
        }

        // Takes every following digit or '.', whatever the number of dots, and returns the text
        // unparsed.
        while (peekForCharacter(canGoOn)) {
            builder.append(nextCharacter())
        }

        return builder.toString()
    }

    /**
     * Returns the next character.
     * */
    private fun nextCharacter(): Char {
        // Callers first confirm a next character through the loop condition or a successful peek;
        // without that, expr[index] would throw past the end.
        index++
        return expr[index]
    }

    /**
     * Peeks for the character in the expression without moving the current position.
     */
    private fun peekForCharacter(character: Char): Boolean {
        if (index + 1 >= expr.length) {
            return false
        }

        return expr[index + 1] == character
    }

    /**
     * Peeks for the clause in the expression without moving the current position.
     */
    private fun peekForCharacter(f: (Char) -> Boolean): Boolean {
        if (index + 1 >= expr.length) {
            return false
        }

        return f(expr[index + 1])
    }
}

/*
 * Compiles the scanner's tokens into a CompiledParticleExpr, which is either a lone constant or a
 * definition of the form f(params) = body. Each parameter gets a Supplier that streams its values,
 * and the body is turned into postfix with an operator stack in the shunting-yard manner. The
 * constructor reads the first token, and every later step moves forward through checkAndScan,
 * which consumes the expected token type or throws ParticleExprParserException. parse fills the
 * shared postFixExpression list and stack, then wraps a copy of that list in a Function that
 * evaluates it on a Double stack, reading variables from the argument's memory map. parse does not
 * reset this state.
 */
package com.github.calsatia.mcpowerprotocol.core.impl.particle

import java.util.Stack
import java.util.function.Function
import java.util.function.Supplier
import java.util.stream.Stream
import kotlin.streams.asStream

/**
 * Parser implementation based on the shunting-yard algorithm.
 * */
internal class ParticleExprParser(particleExprScanner: ParticleExprScanner) {
    /** Scanner token stream. */
    private val stream = particleExprScanner.scan().iterator()

    /** Current token used by the parser. */
    private var currentToken = stream.next()

    /** Postfix expression built by the parser. */
    private val postFixExpression = ArrayList<ParticleExprToken>()

    /** Stack of operator tokens. */
    private val stack = Stack<ParticleExprToken>()

    /** Current token type. */
    private val currentTokenType: ParticleExprTokenType
        get() = currentToken.exprTokenType

    /**
     * Parses the token stream and returns a result.
     */
    fun parse(): CompiledParticleExpr {
        // The branches below fill in this result: parseFunctionDefinition adds
        // parameterGenerators, the constant branch sets constExpr, and function is set after the
        // when.
        val compiledExpression = CompiledParticleExpr()

        // The first token decides the form, either a function definition or a lone constant; any
        // other token is rejected.
        when (currentTokenType) {
            ParticleExprTokenType.FUNCTION_DEFINITION -> {
                checkAndScan(ParticleExprTokenType.FUNCTION_DEFINITION) // start parsing function

                checkAndScan(ParticleExprTokenType.ROUND_BRACKET_OPEN) // (

                parseFunctionDefinition(compiledExpression)

                checkAndScan(ParticleExprTokenType.EQUALS) // =

                parseFunctionBody()
            }
            // A bare constant compiles to a one-token postfix list, so its function returns that
            // number whatever memory holds.
            ParticleExprTokenType.CONST -> {
                postFixExpression.add(currentToken)
                checkAndScan(ParticleExprTokenType.CONST)

                compiledExpression.constExpr = true
            }
            else -> throw ParticleExprParserException("Expected 'f(' or 'CONST' token. Instead got token '${currentToken.exprTokenType}'. Please check the syntax of your particle expression.")
        }

        val expression = ArrayList(postFixExpression) // The expression is copied.

        // The lambda's argument supplies variable values through its memory map; each call builds
        // its own operand stack, so evaluations share no state.
        compiledExpression.function = Function {
            val stack = Stack<Double>()

            for (item in expression) {
                // A method token uses one operand, and its two-argument function receives that
                // same value as both arguments.
                if (item.exprTokenType.isMethod) {
                    val operand = stack.pop()

                    stack.push(item.exprTokenType.function!!.apply(operand, operand))
                } else if (item.exprTokenType.isOperator) {
                    val right = stack.pop()
                    val left = stack.pop()

                    // Operands come off the stack in reverse, so the right one is popped first:
                    // "x - 2" becomes postfix x 2 - and is applied as apply(x, 2).
                    stack.push(item.exprTokenType.function!!.apply(left, right))
                } else if (item.exprTokenType == ParticleExprTokenType.CONST) {
                    // Number tokens keep their source text in str, which is parsed to a Double on
                    // every evaluation.
                    stack.push(item.str.toDouble())
                } else {
                    // Any other token is treated as a variable and looked up by its name in the
                    // memory map.
                    stack.push(it.memory[item.str])
                }
            }

            // The value on top of the stack after the last token is the expression's result.
            stack.pop()
        }

        return compiledExpression
    }

    /**
     * Reads the body after '=' until EOF. Numbers and variables go straight to postFixExpression,
     * and operators and methods go to parseFunctionOperation, which manages the operator stack.
     * After an operand or ')', the next token must be an operator, ')' or EOF. For x * 2, x goes
     * to the output, * is stacked, 2 goes to the output, and EOF ends the loop.
     */
    private fun parseFunctionBody() {
        while (true) {
            if (currentTokenType == ParticleExprTokenType.CONST) {
                postFixExpression.add(currentToken)
                checkAndScan(ParticleExprTokenType.CONST)

                parseFunctionOperation()

                if (currentTokenType == ParticleExprTokenType.EOF) {
                    break
                }
            } else if (currentTokenType == ParticleExprTokenType.VARIABLE) {
                postFixExpression.add(currentToken)
                checkAndScan(ParticleExprTokenType.VARIABLE)

                parseFunctionOperation()

                if (currentTokenType == ParticleExprTokenType.EOF) {
                    break
                }
            } else if (currentTokenType.isMethod) {
                parseFunctionOperation()
            } else if (currentTokenType == ParticleExprTokenType.ROUND_BRACKET_OPEN) {
                // '(' is stacked as a marker that the matching ')' pops back to.
                stack.add(currentToken)
                checkAndScan(ParticleExprTokenType.ROUND_BRACKET_OPEN)

                if (currentTokenType == ParticleExprTokenType.EOF) {
                    break
                }
            } else if (currentTokenType == ParticleExprTokenType.ROUND_BRACKET_CLOSE) {
                // On ')', operators move from the stack to the output until the nearest '(', which
                // is dropped; if there is no '(', the stack is simply emptied.
                while (!stack.isEmpty()) {
                    if (stack.peek().exprTokenType == ParticleExprTokenType.ROUND_BRACKET_OPEN) {
                        stack.pop()
                        break
                    }

                    postFixExpression.add(stack.pop())
                }

                checkAndScan(ParticleExprTokenType.ROUND_BRACKET_CLOSE)

                // A closed group counts as an operand, so an operator, another ')' or EOF must
                // follow it.
                parseFunctionOperation()

                if (currentTokenType == ParticleExprTokenType.EOF) {
                    break
                }
            } else {
                throw ParticleExprParserException("Expected 'number,x,y,z,(' token. Instead got token '${currentToken.exprTokenType}'. Please check the syntax of your particle expression.")
            }
        }
    }

    /**
     * Consumes one operator or method token, moves qualifying stacked tokens to the output, then
     * stacks the new token. On ')' or EOF it returns without consuming anything and leaves those
     * tokens to the caller, and any other token throws.
     */
    private fun parseFunctionOperation() {
        // The token is saved before the when advances past it, because the precedence test and the
        // push below need the token that was just consumed.
        val currentTokenCache = currentToken

        when (currentTokenType) {
            ParticleExprTokenType.PLUS -> {
                checkAndScan(ParticleExprTokenType.PLUS)
            }
            ParticleExprTokenType.MINUS -> {
                checkAndScan(ParticleExprTokenType.MINUS)
            }
            ParticleExprTokenType.DIVIDE -> {
                checkAndScan(ParticleExprTokenType.DIVIDE)
            }
            ParticleExprTokenType.MULTIPLY -> {
                checkAndScan(ParticleExprTokenType.MULTIPLY)
            }
            ParticleExprTokenType.MODULO -> {
                checkAndScan(ParticleExprTokenType.MODULO)
            }
            ParticleExprTokenType.EXPONENTIAL -> {
                checkAndScan(ParticleExprTokenType.EXPONENTIAL)
            }
            ParticleExprTokenType.MATH_SIN -> {
                checkAndScan(ParticleExprTokenType.MATH_SIN)
            }
            ParticleExprTokenType.MATH_COS -> {
                checkAndScan(ParticleExprTokenType.MATH_COS)
            }
            ParticleExprTokenType.MATH_TAN -> {
                checkAndScan(ParticleExprTokenType.MATH_TAN)
            }
            ParticleExprTokenType.MATH_TODEGREE -> {
                checkAndScan(ParticleExprTokenType.MATH_TODEGREE)
            }
            ParticleExprTokenType.MATH_TORADIAN -> {
                checkAndScan(ParticleExprTokenType.MATH_TORADIAN)
            }
            // ')' and EOF end a run of operands without adding an operator.
            ParticleExprTokenType.ROUND_BRACKET_CLOSE -> {
                return
            }
            ParticleExprTokenType.EOF -> {
                return
            }
            else -> {
                throw ParticleExprParserException("Expected '+,-,*,/,%,^,EOF' token. Instead got token '${currentToken.exprTokenType}'. Please check the syntax of your particle expression.")
            }
        }

        while (!stack.isEmpty()) {
            val token = stack.peek()
            // Popping stops at the first stacked token with a lower level, so stacked tokens of
            // equal or higher level go out first; in 8 - 2 - 1 the first - is emitted before the
            // second is stacked.
            if (token.exprTokenType.precedenceLevel < currentTokenCache.exprTokenType.precedenceLevel) {
                break
            }

            postFixExpression.add(stack.pop())
        }

        stack.add(currentTokenCache)
    }

    /**
     * Reads the comma-separated parameters up to and including ')', and registers each name once
     * in parameterGenerators with a Supplier of its values. With no bracket the stream is empty,
     * [a until b] counts up from a below b, and [a, b, c] yields those values in order.
     */
    private fun parseFunctionDefinition(compiledParticleExpr: CompiledParticleExpr) {
        // Checks if the parameter is defined once.
        // If none are defined -> Error
        // If multiple are defined -> Error

        while (true) {
            // Get variable name
            val variableName = currentToken.str
            checkAndScan(ParticleExprTokenType.VARIABLE)

            if (compiledParticleExpr.parameterGenerators.containsKey(variableName)) {
                throw ParticleExprParserException("Parameter '${variableName} can only be defined once.")
            }

            // A parameter with no bracketed range keeps this empty-stream supplier.
            compiledParticleExpr.parameterGenerators[variableName] = Supplier {
                Stream.empty()
            }

            if (currentTokenType == ParticleExprTokenType.RANGE_OPEN) {
                checkAndScan(ParticleExprTokenType.RANGE_OPEN) // Range declaration -> [

                // The first number is both the lower bound of a range and the first item of a
                // list; the token after it decides which.
                val bottomRange = currentToken.str.toDouble()
                checkAndScan(ParticleExprTokenType.CONST) // -8

                // If until -> Range
                if (currentTokenType == ParticleExprTokenType.KEYWORD_UNTIL) {
                    checkAndScan(ParticleExprTokenType.KEYWORD_UNTIL) // until

                    val upperRange = currentToken.str.toDouble()
                    checkAndScan(ParticleExprTokenType.CONST) // 0

                    // Equal bounds pass this check and give an empty range, because the upper
                    // bound is excluded.
                    if (bottomRange > upperRange) {
                        throw ParticleExprParserException("Expected lower bound of '$bottomRange' lower than '$upperRange' in range expression '$bottomRange until $upperRange'.")
                    }

                    // Without a step clause the range advances by 1.
                    var stepSize = 1.0

                    if (currentTokenType == ParticleExprTokenType.COMMA) {
                        checkAndScan(ParticleExprTokenType.COMMA)

                        checkAndScan(ParticleExprTokenType.STEP) // step
                        checkAndScan(ParticleExprTokenType.EQUALS) // =
                        checkAndScan(ParticleExprTokenType.ROUND_BRACKET_OPEN) // (
                        val stepSizeStr = currentToken.str
                        checkAndScan(ParticleExprTokenType.CONST) // 0.2

                        stepSize = stepSizeStr.toDouble()
                    }

                    // Each get() builds a fresh stream, so values can be drawn again after an
                    // earlier stream is used up. For example, -8 until 0 with step 2 yields -8,
                    // -6, -4, -2.
                    compiledParticleExpr.parameterGenerators[variableName] = Supplier {
                        sequence {
                            var i = bottomRange
                            while (i < upperRange) {
                                yield(i)
                                i += stepSize
                            }
                        }.asStream()
                    }
                } else if (currentTokenType == ParticleExprTokenType.COMMA || currentTokenType == ParticleExprTokenType.RANGE_CLOSE) {
                    // If , -> Range list

                    val items = ArrayList<Double>()
                    // The list starts with the number already read, so [3] gives one item and [3,
                    // 5] gives 3 then 5.
                    items.add(bottomRange)

                    while (currentTokenType == ParticleExprTokenType.COMMA) {
                        checkAndScan(ParticleExprTokenType.COMMA)

                        val item = currentToken.str
                        checkAndScan(ParticleExprTokenType.CONST)
                        items.add(item.toDouble())
                    }

                    compiledParticleExpr.parameterGenerators[variableName] = Supplier {
                        sequence {
                            for (item in items) {
                                yield(item)
                            }
                        }.asStream()
                    }
                }

                // If the token after the first number is not until, a comma or ']', this check
                // throws.
                checkAndScan(ParticleExprTokenType.RANGE_CLOSE) // ]
            }

            // A parameter is followed either by ')', which closes the list, or by ',' and another
            // parameter name.
            if (currentTokenType == ParticleExprTokenType.ROUND_BRACKET_CLOSE) {
                checkAndScan(ParticleExprTokenType.ROUND_BRACKET_CLOSE) // )

                break
            } else if (currentTokenType != ParticleExprTokenType.COMMA) {
                throw ParticleExprParserException("Expected ',' or ')' in function definition.")
            }

            checkAndScan(ParticleExprTokenType.COMMA) // ,
        }
    }

    /**
     * Read next token and put it into the currentToken variable.
     */
    private fun scanToken() {
        // Advances the shared cursor; every parsing step reads currentToken and relies on this to
        // move on.
        currentToken = stream.next()
    }

    /**
     * During parsing, tokens are consumed only through here, so no step continues past an
     * unexpected token; a mismatch throws with both the expected and the actual type.
     */
    private fun checkAndScan(tokenType: ParticleExprTokenType) {
        if (currentToken.exprTokenType == tokenType){
            scanToken()
        }
        else{
            throw ParticleExprParserException("Expected '${tokenType.name}' token. Instead got token '${currentToken.exprTokenType}'. Please check the syntax of your particle expression.")
        }
    }
}

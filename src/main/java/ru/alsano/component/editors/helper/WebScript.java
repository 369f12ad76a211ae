/*
 * Runs a small line-based script that reads and changes editor views on a form and reports a
 * valid/invalid result. The WebScript constructor hands the text to StatementProgram, which turns
 * it into a tree of LET, IF and RETURN statements. Each statement constructor removes its own
 * lines from the front of a shared list. The constructor then collects every editor view under the
 * enclosing root container. exec() walks the tree: Value reads or writes editor properties, and
 * Condition and Conditions evaluate comparisons. A RETURN ends the run by throwing
 * WebScriptResultException, which exec() turns into a boolean plus a message.
 */
package ru.alsano.component.editors.helper;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import mdw.tablefix.adapter.DimensionConverter;
import mdw.tablefix.adapter.Field;

import ru.alsano.R;
import ru.alsano.component.editors.EditorInterface;
import ru.alsano.component.editors.reference.EditorRef;

/**
 * Holds the parsed program, the editors it acts on and the outcome of the last RETURN; build it
 * once per form view and call exec() to evaluate.
 */
public class WebScript {
    /**
     * Shared static formats used only by parseDate, which tries them from top to bottom.
     */
    public static SimpleDateFormat formatDateTimeDB = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    public static SimpleDateFormat formatDateDB = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public static SimpleDateFormat formatDateTimeSecond = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault());
    public static SimpleDateFormat formatDateTime = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault());
    public static SimpleDateFormat formatDate = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());

    /**
     * Strips one pair of surrounding double quotes, or returns null unless the text both starts
     * and ends with a quote; for example "\"abc\"" gives abc. Value uses the null to reject
     * unquoted literals.
     */
    public static String removeQuotes(final String src) {
        String s = src;
        if (!s.startsWith("\""))
            return null;
        if (!s.endsWith("\""))
            return null;
        return s.substring(1, s.length() - 1);
    }

    /**
     * Tries each format in turn and returns null when none fits. SimpleDateFormat.parse(String)
     * accepts a matching prefix and ignores the rest, so the longer date-time patterns must come
     * first; otherwise a date-time string would parse as date-only and lose its time.
     */
    public static Date parseDate(final String src) {
        try {
            return formatDateTimeDB.parse(src);
        } catch (Exception e1) {
            try {
                return formatDateDB.parse(src);
            } catch (Exception e2) {
                try {
                    return formatDateTimeSecond.parse(src);
                } catch (Exception e3) {
                    try {
                        return formatDateTime.parse(src);
                    } catch (Exception e4) {
                        try {
                            return formatDate.parse(src);
                        } catch (Exception e5) {
                            return null;
                        }
                    }
                }
            }
        }
    }

    /**
     * Walks up the parent chain until it finds the container with id rootBody. It returns null if
     * the chain ends first, which leaves allEditors empty so that exec() returns true without
     * running anything.
     */
    private ViewGroup findRoot(final ViewGroup v) {
        if (v == null)
            return null;

        if (v.getId() == R.id.rootBody)
            return v;

        if (v.getParent() instanceof ViewGroup)
            return findRoot((ViewGroup) v.getParent());

        return null;
    }

    /**
     * Depth-first search in child order that appends each EditorInterface view to the list. It
     * does not descend into an editor even when the editor is itself a ViewGroup, so editors
     * nested inside editors are never collected.
     */
    private void findAllEditors(final ViewGroup v, final List<EditorInterface> editors) {
        if (v == null)
            return;
        for (int i = 0; i < v.getChildCount(); i++) {
            View vi = v.getChildAt(i);
            if (vi instanceof EditorInterface)
                editors.add((EditorInterface) vi);
            else if (vi instanceof ViewGroup)
                findAllEditors((ViewGroup) vi, editors);
        }
    }

    /**
     * Linear search in collection order. When two editors match the same alias, the one found
     * first in layout order wins.
     */
    private EditorInterface findFieldEditor(final String alias) {
        for (EditorInterface editor : allEditors)
            if (editor.equalFieldName(alias))
                return editor;
        return null;
    }

    /**
     * класс исключения не предусмотренного
     */
    public static class WebScriptException extends Exception {
        public WebScriptException(String message) {
            super(message);
        }
    }

    /**
     * класс исключения при допущении ошибки в скрипте
     */
    public static class WebScriptParserException extends WebScriptException {
        /**
         * Holds the count of lines still unparsed when the error was raised, not a line number;
         * StatementProgram converts it. Null means no position is known, and the message is then
         * passed on without a line prefix.
         */
        Integer line = null;

        public WebScriptParserException(String message) {
            super(message);
        }

        public WebScriptParserException(String message, int line) {
            super(message);
            this.line = line;
        }
    }

    /**
     * класс исключения в момент отработки скрипта
     */
    public static class WebScriptExecException extends WebScriptException {
        public WebScriptExecException(String message) {
            super(message);
        }
    }

    /**
     * класс исключения при результате расчета
     */
    public static class WebScriptResultException extends WebScriptExecException {
        /**
         * Becomes the return value of exec(): true for RETURN VALID, false for RETURN INVALID.
         */
        boolean success;

        public WebScriptResultException(String message, boolean success) {
            super(message);
            this.success = success;
        }
    }

    /**
     * Filled once in the constructor; findFieldEditor searches it.
     */
    private final List<EditorInterface> allEditors = new ArrayList<>();
    private final StatementProgram program;
    /**
     * Captured when the script is built, so every #SYS_DATETIME# value in one script formats the
     * same instant, however long exec takes.
     */
    private final Date sysDate = new Date();
    /**
     * Set only when a RETURN statement runs; otherwise it keeps its previous value, null for a new
     * script.
     */
    private String resultMessage = null;

    /**
     * конструктор скрипта. разбиение на операторы
     *
     * @param root   представление, от которого ищется корневой контейнер
     * @param script текст скрипта
     * @throws WebScriptException общее исключение скрипта
     */
    public WebScript(final View root, final String script) throws WebScriptException {
        // Parsing runs first. An empty script returns before the editor search, so allEditors
        // stays empty and exec() reports success.
        try {
            program = new StatementProgram(script);
            if (isEmpty())
                return;
        } catch (Exception e) {
            // Script errors keep their own type and message; anything else, such as a runtime
            // failure inside parsing, is replaced by a generic initialisation error.
            if (e instanceof WebScriptException)
                throw e;
            else throw new WebScriptException("Непредвиденная ошибка инициализации скрипта. Обратитесь к разработчикам.");
        }

        try {
            // The cast fails when root is not a ViewGroup; the catch below turns that failure into
            // a WebScriptException.
            findAllEditors(findRoot((ViewGroup) root), allEditors);
        } catch (Exception e) {
            throw new WebScriptException("Ошибка инициализации скрипта. Обратитесь к разработчикам");
        }
    }

    /**
     * признак того, что этот скрипт пуст
     *
     * @return true если пуст
     */
    public boolean isEmpty() {
        return program.statements.isEmpty();
    }

    /**
     * выполнение скрипта
     *
     * @return true в случае успешного выполнения скрипта
     * @throws WebScriptException
     */
    public boolean exec() throws WebScriptException {
        // With no editors found there is nothing to act on, so the script counts as passed without
        // running.
        if (allEditors.isEmpty())
            return true;

        try {
            // Reaching the end without a RETURN counts as success.
            program.exec(this);
            return true;
        } catch (Exception e) {
            // The result exception must be tested before its parent WebScriptExecException.
            // Otherwise a RETURN would be rethrown as an error instead of giving its true or false
            // result.
            if (e instanceof WebScriptResultException) {
                resultMessage = e.getMessage();
                return ((WebScriptResultException) e).success;
            } else if (e instanceof WebScriptExecException)
                throw (WebScriptExecException) e;
            throw new WebScriptException("Непредвиденная ошибка выполнения скрипта. Обратитесь к разработчикам.");
        }
    }

    /**
     * результирующее сообщение выполнения скрипта
     *
     * @return сообщение
     */
    public String getResultMessage() {
        return resultMessage;
    }

    /**
     * возможные типы операторов
     */
    public enum StatementType {
        programStatement, ifStatement, letStatement, returnStatement
    }

    /**
     * класс базового оператора
     */
    public static abstract class Statement {
        public StatementType statementType;

        public Statement(final StatementType pType) {
            statementType = pType;
        }

        /**
         * Default does nothing; each concrete statement overrides it.
         */
        public void exec(final WebScript program) throws WebScriptExecException {

        }

        @Override
        public String toString() {
            return statementType.name() + "\n";
        }
    }

    /**
     * класс обертки для скрипта
     */
    public static class StatementProgram extends Statement {
        /**
         * Top-level statements in source order; the IF statement holds its nested statements
         * itself.
         */
        ArrayList<Statement> statements = new ArrayList<>();

        public StatementProgram(String source) throws WebScriptParserException {
            super(StatementType.programStatement);

            // A null or blank source leaves statements empty, which isEmpty() reports.
            if (source == null || source.trim().isEmpty())
                return;

            // разбиение на строки
            ArrayList<String> lines = new ArrayList<>(Arrays.asList(source.split("[\n\r]")));

            // удаление пустых строк и комментариев
            for (int i = lines.size() - 1; i >= 0; i--) {
                // Walks backwards so that removing an item does not shift the indices still to be
                // visited. A CR LF pair splits into an extra empty string, which is dropped here
                // along with blank lines and lines starting with //.
                String line = lines.get(i).trim();
                if (line.isEmpty() || line.startsWith("//"))
                    lines.remove(i);
            }

            // The total is kept to convert the remaining-line counts in exceptions back into line
            // numbers.
            int lineCount = lines.size();
            if (lineCount == 0)
                return;
            try {
                // перебор всех строк
                while (lines.size() > 0) {
                    // Each statement constructor removes the lines it consumes from the front of
                    // the list, so the list shrinks on every pass and the loop ends. IF consumes
                    // everything up to its matching ENDIF.
                    String line = lines.get(0).trim();

                    // Keywords are matched case-insensitively and need a following space. A bare
                    // "RETURN", or an ELSE or ENDIF at top level, is reported as an unknown
                    // statement.
                    if (StatementLet.isStatement(line)) {
                        statements.add(new StatementLet(lines));
                    } else if (StatementIf.isStatement(line)) {
                        statements.add(new StatementIf(lines));
                    } else if (StatementReturn.isStatement(line)) {
                        statements.add(new StatementReturn(lines));
                    } else {
                        throw new WebScriptParserException("Неизвестный оператор  \"" + line + "\"", lines.size());
                    }
                }
            } catch (WebScriptParserException e) {
                if (e.line != null)
                    throw new WebScriptParserException("Строка: " + (lineCount - e.line + 1) + ". " + e.getMessage());
                else throw e;
            }
        }

        @Override
        public void exec(final WebScript program) throws WebScriptExecException {
            for (Statement statement : statements)
                statement.exec(program);
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder("start\n");
            for (Statement elem : statements)
                sb.append(elem.toString()).append("\n");
            sb.append("stop\n");
            return sb.toString();
        }
    }

    /**
     * класс оператора if/then/else/endif
     */
    static public class StatementIf extends Statement {
        /**
         * The trailing space means "IF(" directly followed by a parenthesis is not taken as an IF.
         */
        private static final String keyWord = "IF ";
        private static final String keyWordIf = "IF";
        private static final String keyWordThen = "THEN";
        private static final String keyWordEnd = "ENDIF";
        private static final String keyWordElse = "ELSE";

        public static boolean isStatement(final String line) {
            return line.toUpperCase().startsWith(keyWord);
        }

        /**
         * Parsed from the tokens between IF and THEN; exec picks ifBlock or elseBlock by its
         * result.
         */
        Conditions conditions;
        ArrayList<Statement> ifBlock = new ArrayList<>();
        ArrayList<Statement> elseBlock = new ArrayList<>();

        public StatementIf(ArrayList<String> lines) throws WebScriptParserException {
            super(StatementType.ifStatement);
            // Only the header line is tokenised, with parentheses as separate tokens, for example
            // IF ( [A].Value == "1" ) THEN.
            String line = lines.get(0).trim();
            if (!isStatement(line))
                throw new WebScriptParserException("Ожидался оператор IF : \"" + lines.get(0) + "\"", lines.size());

            try {
                // разбиение первой строки на лексемы поддержкой скобок
                Tokenizer tokenizer = new Tokenizer(line, new String[]{"(", ")"});

                // проверка корректности операторов if then
                if (!keyWordIf.equalsIgnoreCase(tokenizer.getTokens().get(0)))
                    throw new WebScriptParserException("Отсутствует ключевое слово " + keyWordIf + ".");
                // THEN must be the last token on the header line; nothing may follow it.
                if (!keyWordThen.equalsIgnoreCase(tokenizer.getTokens().get(tokenizer.getTokens().size() - 1)))
                    throw new WebScriptParserException("Отсутствует ключевое слово THEN.");

                // удаление первой и последней лексемы
                tokenizer.getTokens().remove(0);
                // With the keywords gone, first() resets the cursor to before the first token.
                // Conditions starts with next(), so this reset is required.
                tokenizer.getTokens().remove(tokenizer.getTokens().size() - 1);

                // есть хоть какая то лексема
                if (!tokenizer.first())
                    throw new WebScriptParserException("Отсутствует условие.");

                // разбор условий
                conditions = new Conditions(tokenizer);
            } catch (WebScriptParserException e) {
                // Header errors are wrapped with the header text and the remaining-line count, so
                // the top level can report the IF line.
                throw new WebScriptParserException("Ошибка в операторе IF \"" + e.getMessage() + "\": \"" + lines.get(0) + "\"", lines.size());
            }

            // The header line is consumed only after it parses; the loop then reads body lines
            // into the current block.
            lines.remove(0);
            ArrayList<Statement> block = ifBlock;
            while (lines.size() > 0) {
                line = lines.get(0).trim();
                // ELSE switches the target block once; a second ELSE in the same IF is an error.
                if (line.equalsIgnoreCase(keyWordElse)) {
                    if (block == ifBlock)
                        block = elseBlock;
                    else throw new WebScriptParserException("Ожидался оператор ENDIF: \"" + line + "\"", lines.size());
                    lines.remove(0);
                } else if (line.equalsIgnoreCase(keyWordEnd)) {
                    lines.remove(0);
                    // ENDIF closes only this IF. A nested IF below consumes its own ENDIF through
                    // recursion, so pairs match by nesting.
                    return; // выход из этого конструктора
                } else if (isStatement(line))
                    block.add(new StatementIf(lines));
                else if (StatementLet.isStatement(line))
                    block.add(new StatementLet(lines));
                else if (StatementReturn.isStatement(line))
                    block.add(new StatementReturn(lines));
                else throw new WebScriptParserException("Неизвестный оператор  \"" + line + "\"", lines.size());
            }
            // Raised when the lines run out before ENDIF. It has no line count, so the top level
            // reports it without a line number.
            throw new WebScriptParserException("Отсутствует оператор " + keyWordEnd);
        }

        @Override
        public void exec(final WebScript program) throws WebScriptExecException {
            if (conditions.check(program))
                for (Statement statement : ifBlock)
                    statement.exec(program);
            else
                for (Statement statement : elseBlock)
                    statement.exec(program);

        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder("if ");
            sb.append(conditions.toString()).append("\n");
            for (Statement elem : ifBlock)
                sb.append(elem.toString());
            sb.append("else\n");
            for (Statement elem : elseBlock)
                sb.append(elem.toString());
            sb.append("endif\n");
            return sb.toString();
        }
    }

    /**
     * класс оператора let
     */
    static public class StatementLet extends Statement {
        private static final String keyWord = "LET ";
        /**
         * The assignment separator needs spaces on both sides, and the first occurrence splits the
         * text, so for example "[A].Value = \"x\"" gives left [A].Value and right "x". Without it
         * the whole text is the left side and the statement has no right value.
         */
        private static final String keyWordAssign = " = ";
        final Value valLeft;
        final Value valRight;

        public static boolean isStatement(final String line) {
            return line.toUpperCase().startsWith(keyWord);
        }

        /**
         * Accepts LET [field].Property = value, or LET [field].Property with no right side.
         * Parse-time checks reject non-field targets, unwritable targets and unreadable field
         * sources.
         */
        public StatementLet(ArrayList<String> lines) throws WebScriptParserException {
            super(StatementType.letStatement);
            String line = lines.get(0).trim();
            if (!isStatement(line))
                throw new WebScriptParserException("Ожидался оператор LET : \"" + line + "\"", lines.size());

            String set = line.substring(keyWord.length()).trim();

            try {
                int idx = set.indexOf(keyWordAssign);
                if (idx < 0) {
                    valLeft = new Value(set);
                    valRight = null;
                } else {
                    valLeft = new Value(set.substring(0, idx).trim());
                    valRight = new Value(set.substring(idx + keyWordAssign.length()).trim());
                }

                if (valLeft.type != Value.ValueType.Field)
                    throw new WebScriptParserException("Левая часть должна быть полем.");
                if (valRight != null) {
                    // Focus has only Exec access, so LET [A].Focus = "x" is rejected here, while
                    // LET [A].Focus with no value is accepted.
                    if (!valLeft.property.isAccess(Value.PropertyAccess.Write))
                        throw new WebScriptParserException("Свойству " + valLeft.property + " нельзя присвоить значение.");
                    // NVL has only write access, so a field's NVL property cannot be used as a
                    // source.
                    if (valRight.type == Value.ValueType.Field && !valRight.property.isAccess(Value.PropertyAccess.Read))
                        throw new WebScriptParserException("Свойство " + valRight.property + " нельзя прочитать.");
                }
            } catch (WebScriptParserException e) {
                throw new WebScriptParserException(e.getMessage() + ": \"" + set + "\"", lines.size());
            }
            // The line is consumed only after it parses successfully.
            lines.remove(0);
        }

        @Override
        public void exec(final WebScript program) throws WebScriptExecException {
            // если не указана правая часть, то обнуление значения
            String value = (valRight != null && valLeft.property.isAccess(Value.PropertyAccess.Write) ? valRight.getValue(program) : "");
            // A missing right side passes an empty string. For Value or NVL that writes empty, for
            // Visible it means false, and Focus ignores it.
            valLeft.setValue(program, value);
        }

        @Override
        public String toString() {
            String s = "Let " + valLeft;
            if (valRight != null)
                s += " = " + valRight;
            s += "\n";
            return s;
        }
    }

    /**
     * оператор return
     */
    static public class StatementReturn extends Statement {
        /**
         * Accepts RETURN VALID or RETURN INVALID followed by an optional message; the keywords are
         * case-insensitive.
         */
        private static final String keyWord = "RETURN ";
        private static final String keyWordInvalid = "INVALID";
        private static final String keyWordValid = "VALID";

        public static boolean isStatement(final String line) {
            return line.toUpperCase().startsWith(keyWord);
        }

        private final String message;
        private final boolean result;

        public StatementReturn(ArrayList<String> lines) throws WebScriptParserException {
            super(StatementType.returnStatement);
            String line = lines.get(0).trim();
            if (!isStatement(line))
                throw new WebScriptParserException("Ожидался оператор RETURN : \"" + line + "\"", lines.size());

            String set = line.substring(keyWord.length()).trim();
            String buf;
            // VALID is tested first. This is safe because "INVALID" does not start with "VALID",
            // but any text beginning with VALID still counts, and its remainder becomes the
            // message.
            if (set.toUpperCase().startsWith(keyWordValid)) {
                buf = set.substring(keyWordValid.length()).trim();
                result = true;
            } else if (set.toUpperCase().startsWith(keyWordInvalid)) {
                buf = set.substring(keyWordInvalid.length()).trim();
                result = false;
            } else
                throw new WebScriptParserException("Не определен результат в операторе RETURN : \"" + set + "\"", lines.size());

            // Each quote at the two ends is stripped on its own, so unquoted or half-quoted text
            // is kept as written.
            if (buf.startsWith("\""))
                buf = buf.substring(1);

            if (buf.endsWith("\""))
                buf = buf.substring(0, buf.length() - 1);

            message = buf;

            lines.remove(0);
        }

        @Override
        public void exec(final WebScript program) throws WebScriptResultException {
            // Throwing unwinds every enclosing IF and the program loop, so statements after a
            // RETURN never run; WebScript.exec catches it.
            throw new WebScriptResultException(message, result);
        }

        @Override
        public String toString() {
            return "Return " + result + " \"" + message + "\"\n";
        }
    }

    /**
     * класс условия: Объединение сопоставлений (применяется в определении операндов и условия)
     */
    static public class Conditions {
        /**
         * Alternating list of operands (a Condition, or a nested Conditions for a parenthesised
         * group) and the ConcatType joining them.
         */
        final List<Object> conditions = new ArrayList<>();

        /**
         * Consumes tokens through the shared cursor. A nested group reads until its own ")", so
         * the caller continues after it. inBraces is cleared on ")" so that a missing ")" can be
         * detected after the loop.
         */
        public Conditions(Tokenizer tokenizer, boolean inBraces) throws WebScriptParserException {
            // разбор множественных условий; inBraces - разбор внутри скобок
            while (tokenizer.next()) {
                String item = tokenizer.get();
                if (item == null)
                    break;

                // An operand is expected when the list is empty or ends with AND/OR; otherwise the
                // token must be AND or OR. A "(" is taken as a group in either position.
                if ("(".equalsIgnoreCase(item)) { // скобка (
                    conditions.add(new Conditions(tokenizer, true)); // вложенное сопоставление
                } else if (")".equalsIgnoreCase(item)) { // скобка )
                    if (!inBraces)
                        throw new WebScriptParserException("Отсутствует открывающая скобка \")\".");
                    inBraces = false; // скобка закрыта
                    break; // выход из списка сопоставлений
                } else //  сопоставление простого условия
                if (conditions.size() == 0 || conditions.get(conditions.size() - 1) instanceof ConcatType)
                    conditions.add(new Condition(tokenizer));
                else {
                    // Matched by name regardless of case, so and, AND and Or all work; anything
                    // else is rejected.
                    ConcatType conditionConcatType = ConcatType.get(item);
                    if (conditionConcatType != ConcatType.Unknown)
                        conditions.add(conditionConcatType);
                    else throw new WebScriptParserException("Логическая операция \"" + item + "\" не поддерживается.");
                }
            }
            // Input ran out while a "(" was still open.
            if (inBraces)
                throw new WebScriptParserException("Отсутствует закрывающая скобка \")\".");
        }

        public Conditions(Tokenizer tokenizer) throws WebScriptParserException {
            this(tokenizer, false);
        }

        /**
         * Folds the results strictly left to right with no precedence of AND over OR. For example,
         * true OR false AND false gives (true OR false) = true, then true AND false = false. Use
         * parentheses to group differently.
         */
        public boolean check(final WebScript program) throws WebScriptExecException {
            ConcatType concatType = ConcatType.Unknown;
            Boolean resualt = null;
            for (Object item : conditions) {
                if (item instanceof Condition) {
                    boolean curValue = ((Condition) item).check(program);
                    resualt = concat(curValue, resualt, concatType);
                } else if (item instanceof Conditions) {
                    boolean curValue = ((Conditions) item).check(program);
                    resualt = concat(curValue, resualt, concatType);
                } else if (item instanceof ConcatType)
                    concatType = (ConcatType) item;
            }
            // Reached when the list has no operand at all, for example IF ( ) THEN; this is only
            // found at run time.
            if (resualt == null)
                throw new WebScriptExecException("Отсутствует условие в операторе IF.");
            return resualt;
        }

        /**
         * The first operand starts the accumulator. After that the pending operator combines it;
         * two operands with no AND/OR between them leave the operator Unknown and reach the
         * default branch.
         */
        public boolean concat(final boolean result, final Boolean accum, final ConcatType concatType) throws WebScriptExecException {
            if (accum == null)
                return result;

            switch (concatType) {
                case Or:
                    return accum || result;
                case And:
                    return accum && result;
                default:
                    throw new WebScriptExecException("Логическая операция не определена.");
            }
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder("(");
            for (Object o : conditions) {
                sb.append(" ").append(o.toString()).append(" ");
            }
            return sb.append(")").toString();
        }
    }

    /**
     * тип значения
     */
    static public class Value {
        /**
         * Literal that stands for an empty value; ValueType Null yields "".
         */
        private final static String NULL_MASK = "#NULL#";
        /**
         * Prefix followed by a quoted SimpleDateFormat pattern; the pattern is applied to the
         * script's fixed sysDate.
         */
        private final static String SYS_DATETIME = "#SYS_DATETIME#:";
        private final static String FIELD_BEGIN = "[";
        private final static String FIELD_END = "].";

        // тип значения
        public enum ValueType {
            Field, Value, SysDateTime, Null
        }

        public enum PropertyAccess {
            None, Read, Write, Exec;
        }

        // типы свойств полей
        public enum PropertyType {
            /**
             * Each property lists the accesses it allows. Read covers conditions and LET sources,
             * Write covers LET targets, and Exec covers actions such as Focus that need no value.
             */
            Unknown(PropertyAccess.None),
            Visible(PropertyAccess.Read, PropertyAccess.Write),
            Enable(PropertyAccess.Read, PropertyAccess.Write),
            Value(PropertyAccess.Read, PropertyAccess.Write),
            NVL(PropertyAccess.Write),
            Focus(PropertyAccess.Exec);

            final PropertyAccess[] access;

            PropertyType(PropertyAccess... pAccess) {
                access = pAccess;
            }

            public boolean isAccess(final PropertyAccess propertyAccess) {
                for (PropertyAccess access : access)
                    if (access == propertyAccess)
                        return true;
                return false;
            }

            /**
             * Case-insensitive lookup by name that falls back to Unknown, which the Value
             * constructor rejects for fields.
             */
            public static PropertyType get(final String value) {
                for (PropertyType type : PropertyType.values())
                    if (type.name().equalsIgnoreCase(value))
                        return type;
                return Unknown;
            }
        }

        private final ValueType type;
        private final String val;
        private final PropertyType property;

        /**
         * Accepts [name].Property for a field, #NULL#, #SYS_DATETIME#:"pattern", or a
         * double-quoted literal. Any other text is a parse error, so bare words and numbers must
         * be quoted.
         */
        public Value(String value) throws WebScriptParserException {
            value = value.trim();

            // The field name runs from "[" to the first "]." and the rest, trimmed, is the
            // property name; for example [QTY].Value gives name QTY and property Value.
            if (value.startsWith(FIELD_BEGIN)) {
                type = ValueType.Field;
                int idx = value.indexOf(FIELD_END);
                if (idx < 0)
                    throw new WebScriptParserException("Не найдена закрывающая скобка поля.");
                val = value.substring(FIELD_BEGIN.length(), idx).trim();
                if (val.isEmpty())
                    throw new WebScriptParserException("Не указано название поля.");

                idx += FIELD_END.length();
                String propertyFull = value.substring(idx).trim();

                property = PropertyType.get(propertyFull);

                if (property == PropertyType.Unknown)
                    throw new WebScriptParserException("Свойство поля \"" + propertyFull + "\" не поддерживается.");
            } else {
                property = PropertyType.Unknown;
                // The null marker is matched case-insensitively, unlike the date prefix below,
                // which must match exactly.
                if (value.equalsIgnoreCase(NULL_MASK)) {
                    type = ValueType.Null;
                    val = "";
                } else if (value.startsWith(SYS_DATETIME)) {
                    type = ValueType.SysDateTime;
                    String buf = removeQuotes(value.substring(SYS_DATETIME.length()).trim());
                    if (buf == null)
                        throw new WebScriptParserException("Строка формата должна быть в кавычках.");
                    val = buf;
                } else {
                    type = ValueType.Value;
                    String buf = removeQuotes(value); // произвольное значение в кавычках
                    if (buf == null)
                        throw new WebScriptParserException("Значение должно быть в кавычках.");
                    val = buf;
                }
            }
        }

        /**
         * Gives the value as text. Literals and #NULL# need no editor, while fields are looked up
         * in the script's editors each time, so the current widget state is read.
         */
        public String getValue(final WebScript program) throws WebScriptExecException {
            String retVal;
            switch (type) {
                case Value:
                    retVal = val;
                    break;
                case SysDateTime:
                    // A new formatter per call; an invalid pattern throws from here at run time,
                    // and exec() reports it as an unexpected error.
                    SimpleDateFormat sdf = new SimpleDateFormat(val, Locale.getDefault());
                    retVal = sdf.format(program.sysDate);
                    break;
                case Null:
                    retVal = "";
                    break;
                // Visible and Enable read as "Y" or "N". Enable assumes the editor is a View.
                case Field:
                    if (!property.isAccess(PropertyAccess.Read))
                        throw new WebScriptExecException("Свойство \"" + val + "." + property + "\" нельзя прочитать.");
                    EditorInterface editor = program.findFieldEditor(val);
                    if (editor == null || editor.getField() == null)
                        throw new WebScriptExecException("Поле \"" + val + "\" не найдено.");

                    switch (property) {
                        case Visible:
                            retVal = editor.getVisible() ? "Y" : "N";
                            break;
                        case Enable:
                            retVal = ((View) editor).isEnabled() ? "Y" : "N";
                            break;
                        case Value:
                            // For a reference editor, naming its foreign-key field reads the key
                            // value instead of the displayed value; a null becomes "".
                            if ((editor instanceof EditorRef) && (val.equals(((EditorRef) editor).getFkFieldName())))
                                retVal = DimensionConverter.notNullToString(((EditorRef) editor).getFkFieldValue(), "");
                            else
                                retVal = DimensionConverter.notNullString(editor.getValue(), "");
                            break;
                        default:
                            throw new WebScriptExecException("Свойсто \"" + property + "\" не поддерживается");
                    }
                    break;
                default:
                    throw new WebScriptExecException("Невозможно получить значение для \"" + val + "\".");
            }

            return retVal;
        }

        /**
         * Only fields can be targets. Exec access is accepted as well as Write so that Focus,
         * which writes nothing, can pass.
         */
        public void setValue(final WebScript program, final String value) throws WebScriptExecException {
            if (type != ValueType.Field)
                throw new WebScriptExecException("Невозможно присвоить значение для типа \"" + type + "\".");

            if (!property.isAccess(PropertyAccess.Write) && !property.isAccess(PropertyAccess.Exec))
                throw new WebScriptExecException("Свойство \"" + val + "." + property + "\" нельзя присвоить значение.");

            EditorInterface editor = program.findFieldEditor(val);
            if (editor == null || editor.getField() == null)
                throw new WebScriptExecException("Поле \"" + val + "\" не найдено.");

            switch (property) {
                case Visible:
                    // Case-insensitive "true", "Y" or "Д" show the editor; any other text,
                    // including "", hides it.
                    editor.setVisible(value.equalsIgnoreCase("true") || value.equalsIgnoreCase("Y") || value.equalsIgnoreCase("Д"));
                    break;
                case Enable:
                    break;
                // NVL writes only into an empty editor: a non-empty value breaks out, and an empty
                // one falls through into the Value case.
                case NVL:
                    if (!TextUtils.isEmpty(editor.getValue()))
                        break;
                case Value:
                    // Mirrors getValue: naming a reference editor's foreign-key field writes the
                    // key instead of the displayed value.
                    if ((editor instanceof EditorRef) && (val.equals(((EditorRef) editor).getFkFieldName())))
                        ((EditorRef) editor).setFkFieldValue(value);
                    else
                        editor.setValue(value);
                    break;
                case Focus: {
                    editor.focusRequest();
                    break;
                }
                default:
                    throw new WebScriptExecException("Свойсто \"" + property + "\" не поддерживается");
            }
        }

        @Override
        public String toString() {
            return "" + type + "->" + val + (type == ValueType.Field ? "." + property : "");
        }
    }

    /**
     * класс условия: Сравнение двух операндов по выбранному условию
     */
    static public class Condition {
        final Value valueLeft;
        final Value valueRight;
        final ConditionType condition;

        /**
         * Reads three tokens from the shared cursor: the current one as the left operand, then the
         * operator, then the right operand. Spaces separate tokens, so [A].Value must contain no
         * spaces, while quoted literals arrive as one token with their quotes.
         */
        public Condition(Tokenizer tokenizer) throws WebScriptParserException {
            valueLeft = new Value(tokenizer.get());
            if (valueLeft.type == Value.ValueType.Field && !valueLeft.property.isAccess(Value.PropertyAccess.Read))
                throw new WebScriptParserException("Свойство " + valueLeft.property + " нельзя прочитать.");

            if (!tokenizer.next())
                throw new WebScriptParserException("Не найдена операция сравнения.");
            condition = ConditionType.get(tokenizer.get());
            if (condition == ConditionType.Unknown)
                throw new WebScriptParserException("Неверная операция сравнения \"" + tokenizer.get() + "\".");

            if (!tokenizer.next())
                throw new WebScriptParserException("Не найден правый операнд в условии.");

            valueRight = new Value(tokenizer.get());
            if (valueRight.type == Value.ValueType.Field && !valueRight.property.isAccess(Value.PropertyAccess.Read))
                throw new WebScriptParserException("Свойство " + valueRight.property + " нельзя прочитать.");
        }

        /**
         * Converts text to a comparable object using the field's type. An empty value becomes the
         * Const.NULL marker, and a missing field keeps the text as it is.
         */
        private Object getFieldValue(final Field field, final String value) throws WebScriptExecException {
            if (TextUtils.isEmpty(value))
                return Const.NULL;
            if (field == null)
                return value;
            Object Value = null;
            try {
                // Conversion failures are swallowed and leave Value null, which the check below
                // reports. For example, "abc" for an Int field fails in Long.valueOf.
                switch (field.getType().type) {
                    case Boolean:
                        // Booleans become text in the field's own spelling, "Y"/"N" or "Д"/"Н", so
                        // either spelling on the other side compares equal. Unrecognised text
                        // leaves Value null and fails.
                        if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("Y") || value.equalsIgnoreCase("Д"))
                            Value = field.getType() == Field.FieldTypes.typeBoolRus ? "Д" : "Y";
                        else if (value.equalsIgnoreCase("false") || value.equalsIgnoreCase("N") || value.equalsIgnoreCase("Н"))
                            Value = field.getType() == Field.FieldTypes.typeBoolRus ? "Н" : "N";
                        break;
                    case DateTime:
                        Value = parseDate(value);
                        break;
                    case Int:
                        Value = Long.valueOf(value);
                        break;
                    case Float:
                        Value = Double.valueOf(value);
                        break;
                    default:
                        Value = value;
                        break;
                }
            } catch (Exception e) {
            }

            if (Value == null)
                throw new WebScriptExecException("Неверное значение поля");

            return Value;
        }

        /**
         * Operands that are the Value of a field are converted by that field's type, and a literal
         * on the other side is converted by the same type. For example, with an Int field holding
         * 9, [QTY].Value < "10" compares the Longs 9 and 10 and is true. As text, "9" sorts after
         * "10" and the test would be false.
         */
        public boolean check(final WebScript program) throws WebScriptExecException {
            // Without a field on either side there is no type to convert to, so the raw texts are
            // compared as strings.
            if (valueLeft.type != Value.ValueType.Field && valueRight.type != Value.ValueType.Field)
                return compare(valueLeft.getValue(program), valueRight.getValue(program));

            Object valueL1, valueR1;
            valueL1 = valueR1 = null;

            EditorInterface editorLeft = null;
            if (valueLeft.type == Value.ValueType.Field) {
                switch (valueLeft.property) {
                    case Value: {
                        // Here the editor is looked up by the upper-cased name.
                        editorLeft = program.findFieldEditor(valueLeft.val.toUpperCase());
                        if (editorLeft == null || editorLeft.getField() == null)
                            throw new WebScriptExecException("Левое поле \"" + valueLeft.val + "\" не найдено.");
                        valueL1 = getFieldValue(editorLeft.getField(), valueLeft.getValue(program));
                        break;
                    }
                    default:
                        valueL1 = valueLeft.getValue(program);
                        break;
                }
            }

            EditorInterface editorRight = null;
            if (valueRight.type == Value.ValueType.Field) {
                switch (valueRight.property) {
                    case Value: {
                        editorRight = program.findFieldEditor(valueRight.val.toUpperCase());
                        if (editorRight == null || editorRight.getField() == null)
                            throw new WebScriptExecException("Правое поле \"" + valueRight.val + "\" не найдено.");
                        valueR1 = getFieldValue(editorRight.getField(), valueRight.getValue(program));
                        break;
                    }
                    default:
                        valueR1 = valueRight.getValue(program);
                        break;
                }
            }

            // операнд-значение приводится к типу поля другого операнда
            if (valueLeft.type != Value.ValueType.Field) {
                // The literal on the left takes the right field's type. When the right property is
                // not Value, such as Visible, the texts are compared as they are.
                switch (valueRight.property) {
                    case Value:
                        if (editorRight.getField() == null)
                            throw new WebScriptExecException("Правое поле \"" + valueRight.val + "\" не найдено.");
                        valueL1 = getFieldValue(editorRight.getField(), valueLeft.getValue(program));
                        break;
                    default:
                        valueL1 = valueLeft.getValue(program);
                        break;
                }
            }

            if (valueRight.type != Value.ValueType.Field) {
                switch (valueLeft.property) {
                    case Value:
                        if (editorLeft.getField() == null)
                            throw new WebScriptExecException("Левое поле \"" + valueLeft.val + "\" не найдено.");
                        valueR1 = getFieldValue(editorLeft.getField(), valueRight.getValue(program));
                        break;
                    default:
                        valueR1 = valueRight.getValue(program);
                        break;
                }
            }
            // Values that fail to convert have already thrown, so a null here makes compare return
            // false.
            return compare(valueL1, valueR1);
        }

        /**
         * Chooses the comparison by the runtime types of both values and falls back to comparing
         * their toString() texts lexicographically when no typed rule fits. A null on either side
         * gives false for every operator, NotEqual included.
         */
        private boolean compare(final Object valueL1, final Object valueR1) {
            if (valueL1 == null || valueR1 == null)
                return false;
            // Two empty values count as equal, so == and <= are true for them.
            if (valueL1 == Const.NULL && valueR1 == Const.NULL)
                return checkCompare(0);
            // Both numbers are widened to double, so a Long and a Double compare by value.
            if (valueL1 instanceof Number && valueR1 instanceof Number)
                return checkCompare(Double.compare(((Number) valueL1).doubleValue(), ((Number) valueR1).doubleValue()));
            if (valueL1 instanceof Date && valueR1 instanceof Date)
                return checkCompare(((Date) valueL1).compareTo((Date) valueR1));
            if (valueL1 instanceof Boolean && valueR1 instanceof Boolean)
                return checkCompare(((Boolean) valueL1).compareTo((Boolean) valueR1));
            return checkCompare(valueL1.toString().compareTo(valueR1.toString()));
        }

        /**
         * Turns a compareTo-style sign into the result of the chosen operator; for example a sign
         * of -1 satisfies <, <= and <> only.
         */
        private boolean checkCompare(final int value) {
            switch (condition) {
                case Equal:
                    return value == 0;
                case NotEqual:
                    return value != 0;
                case Less:
                    return value < 0;
                case LessEqual:
                    return value <= 0;
                case Greater:
                    return value > 0;
                case GreaterEqual:
                    return value >= 0;
                default:
                    return false;
            }
        }

        @Override
        public String toString() {
            return valueLeft.toString() + " " + condition.toString() + " " + valueRight.toString();
        }
    }

    /**
     * разбиение на лексемы с поддержкой заданных спец символов и кавычек
     */
    public static class Tokenizer {
        /**
         * The cursor starts at 0. Callers that walk with next() must call first() beforehand, so
         * that the first next() lands on token 0.
         */
        private final List<String> tokens = new ArrayList<>();
        private int idx;

        /**
         * Splits on spaces and on the given separator characters; each separator becomes its own
         * token. Quoted text is one token that keeps its quotes, so Value can tell a literal from
         * other text. Empty pieces are dropped.
         */
        public Tokenizer(String line, String[] userTokens) throws WebScriptParserException {
            boolean inQuote = false;

            StringBuilder token = new StringBuilder();
            for (int i = 0; i < line.length(); i++) {
                char ch = line.charAt(i);

                // обработка строк в кавычках
                if (ch == '"') {
                    // завершение строки до кавычек
                    if (inQuote)
                        add("\"" + token + "\"");
                    else add(token.toString());
                    // An opening quote also ends the unquoted token before it, so a"b" yields the
                    // tokens a and "b".
                    token = new StringBuilder();
                    inQuote = !inQuote;
                } else if (inQuote) {
                    // обработка экранирования
                    if (ch == '\\') {
                        // Inside quotes a backslash takes the next character through escape(), so
                        // \" adds a quote without closing the literal. A backslash as the last
                        // character is an error.
                        if (++i >= line.length())
                            throw new WebScriptParserException("Неожиданный конец литерала.");
                        token.append(escape(line.charAt(i)));
                    } else token.append(ch);
                } else if (ch == ' ') { // обработка пробела
                    // завершение команды до пробельного значения
                    add(token.toString());
                    // Consecutive spaces produce empty tokens, which add() discards.
                    token = new StringBuilder();
                } else if (isDiv(String.valueOf(ch), userTokens)) {
                    // завершение команды до символа разделения
                    add(token.toString());
                    add(String.valueOf(ch));
                    token = new StringBuilder();
                } else
                    token.append(ch);
            }

            // Flushes the last token.
            add(token.toString());

            // An unclosed quote makes the whole line invalid.
            if (inQuote)
                throw new WebScriptParserException("Не найден конец литерала.");
        }

        /**
         * Resets the cursor to before the first token and reports whether there are any tokens.
         */
        public boolean first() {
            idx = -1;
            return tokens.size() > 0;
        }

        /**
         * Advances and reports whether the cursor is still on a token; get() is valid only after
         * this returns true.
         */
        public boolean next() {
            idx++;
            return idx < tokens.size();
        }

        public String get() {
            return tokens.get(idx);
        }

        /**
         * Empty tokens are skipped, but a quoted empty literal arrives as two quote characters and
         * is kept.
         */
        private void add(final String token) {
            if (!token.isEmpty())
                tokens.add(token);
        }

        /**
         * Maps n, r and t to control characters; any other character, including a quote or a
         * backslash, stands for itself.
         */
        private String escape(final char ch) {
            switch (ch) {
                case 'n':
                    return "\n";
                case 'r':
                    return "\r";
                case 't':
                    return "\t";
            }
            return String.valueOf(ch);
        }

        private boolean isDiv(final String token, final String[] userTokens) {
            for (String tokenCont : userTokens)
                if (token.equals(tokenCont))
                    return true;
            return false;
        }

        /**
         * Returns the live list, which the IF parser edits directly to remove the IF and THEN
         * tokens.
         */
        public List<String> getTokens() {
            return tokens;
        }
    }

    /**
     * Comparison operators, each matched against a whole token.
     */
    public enum ConditionType {
        Unknown(""), Equal("=="), NotEqual("<>"), Less("<"), LessEqual("<="), Greater(">"), GreaterEqual(">=");

        private final String id;

        ConditionType(final String pId) {
            id = pId;
        }

        /**
         * Returns Unknown when nothing matches, which Condition rejects at parse time.
         */
        public static ConditionType get(final String value) {
            for (ConditionType type : ConditionType.values())
                if (type.id.equalsIgnoreCase(value))
                    return type;
            return Unknown;
        }
    }

    /**
     * Operators joining the operands in Conditions; Unknown marks both "not yet seen" and "not
     * supported".
     */
    public enum ConcatType {
        Unknown, Or, And;

        public static ConcatType get(final String value) {
            for (ConcatType type : ConcatType.values())
                if (type.name().equalsIgnoreCase(value))
                    return type;
            return Unknown;
        }
    }

    /**
     * Marker for an empty field value, kept separate from Java null, which compare treats as a
     * value that cannot be compared.
     */
    public enum Const {
        NULL,
    }
}

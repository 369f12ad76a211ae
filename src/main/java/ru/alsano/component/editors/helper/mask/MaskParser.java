/*
 * Turns an input-mask string into a list of typed symbols and then a single mask category with the
 * details an editor needs. The constructor splits the trimmed mask into one symbol per character
 * and has parse() classify them, folding escapes, quoted text, <min..max> ranges and <a|b>
 * enumerations into single symbols. It then tries the categories in a fixed order: the two
 * case-only forms, then number(), then chars(), then slot(). The first that accepts the symbol
 * list sets the type and, for Number and Chars, the matching descriptor. Every result is computed
 * once in the constructor and only read through the getters afterwards.
 */
package ru.alsano.component.editors.helper.mask;

import java.util.ArrayList;
import java.util.List;

public class MaskParser {
    /**
     * Starts with one symbol per mask character; parse() then types, removes and replaces entries
     * in place, so its size shrinks when escapes, quotes, ranges or enumerations are folded.
     */
    private final ArrayList<Symbol> symbols = new ArrayList<>();
    /**
     * Only one of number and chars is set, and only when the type is Number or Chars respectively;
     * otherwise both stay null.
     */
    private Number number;
    private Chars chars;
    private final String mask;
    /**
     * Stays Unknown for a null or blank mask, because the constructor returns before classifying.
     */
    private MaskType type = MaskType.Unknown;

    /**
     * Builds s repeated and parses it as a long, so "9" with repeat 3 gives 999. Repeat 0 gives 0.
     * Long.parseLong throws NumberFormatException for more than 18 nines.
     */
    private long valRepeat(String s, int repeat){
        StringBuilder sb = new StringBuilder();
        for(int i=0; i<repeat; i++){
            sb.append(s);
        }
        return sb.length()==0 ? 0 : Long.parseLong(sb.toString());
    }

    /**
     * Accepts only masks built from ranges, '9'/'#' digits, at most one '.' and case marks, and
     * describes them as an integer part plus an optional fraction; any other symbol makes it
     * return null.
     */
    private Number number(){
        //Digital mask
        if (symbols.size()==0){
            return null;
        }
        // tm keeps the symbols in order without case marks, so sep is an index into tm rather than
        // into symbols.
        ArrayList<Symbol> tm = new ArrayList<>();
        int sep = -1;
        // Each flag ends up true if at least one symbol of that kind appears on that side of the
        // '.', because once set the "||" keeps it set.
        boolean hasIntRange = false, hasIntDigit = false, hasFracRange = false, hasFracDigit = false;
        for (Symbol s : symbols){
            switch (s.type){
                case Range:
                    if (hasIntRange || sep<0){
                        hasIntRange = true;
                    }else{
                        hasIntRange = false;
                    }
                    if (hasFracRange || sep>0){
                        hasFracRange =true;
                    }else{
                        hasFracRange = false;
                    }
                    tm.add(s);
                    break;

                case Separator:
                    // Only the first '.' is accepted, and not in first position; ',', '$', ':',
                    // '/' or a second '.' reject the whole mask as a number.
                    if (s.c=='.' && sep<0) {
                        sep = tm.size();
                        if (sep == 0) {
                            return null;
                        }
                        tm.add(s);
                    }else{
                        return null;
                    }
                    break;

                case OptionalDigit:
                case OptionalDigitSign:
                    if (hasIntDigit || sep<0){
                        hasIntDigit = true;
                    }else{
                        hasIntDigit = false;
                    }
                    if (hasFracDigit || sep>0){
                        hasFracDigit =true;
                    }else{
                        hasFracDigit = false;
                    }
                    tm.add(s);
                    break;

                case UpperCase: case LowerCase: case CancelCase:
                    break;

                default:
                    return null;
            }
        }
        // A side may use either one range or plain digits, never both; for example "<1..5>9" sets
        // hasIntRange and hasIntDigit and is rejected.
        if ((!hasIntRange || !hasIntDigit) && (!hasFracDigit || !hasFracRange)){
            // A trailing '.' with nothing after it is rejected; this also covers a mask of case
            // marks alone, where tm is empty and sep is -1.
            if (sep==tm.size()-1){
                return null;
            }
            // Without a '.', the whole tm counts as the integer part and the fraction loop below
            // has nothing to read.
            if (sep<0){
                sep = tm.size();
            }
            Number n = new Number();
            if (hasIntRange){
                for (int i=0; i<sep; i++){
                    Symbol s = tm.get(i);
                    // The integer part must be a single range symbol; a second symbol before the
                    // '.' makes this check fail on its next pass.
                    if (n.partInt!=null){
                        return null;
                    }
                    switch (s.type){
                        case Range:
                            n.sign = s.rangeMin<0;
                            n.partInt = new NumberPart();
                            n.partInt.min = s.rangeMin;
                            n.partInt.max = s.rangeMax;
                            n.partInt.def = s.rangeDefault;
                            n.partInt.length = s.rangeLength;
                            break;

                        case Separator:
                            break;
                    }
                }
            }else{
                if (hasIntDigit){
                    n.partInt = new NumberPart();
                    // Only a leading '#' makes the number signed, and that position then counts
                    // toward length but not toward the negative bound: "#99" gives length 3, min
                    // -99, max 999, while "999" gives min 0, max 999.
                    n.sign = tm.get(0).c=='#';
                    n.partInt.length = sep;
                    n.partInt.min = (n.sign ? -1 : 0) * valRepeat("9", n.partInt.length - (n.sign ? 1 : 0));
                    n.partInt.max = valRepeat("9", n.partInt.length);
                }
            }
            // Guards against returning a number with no integer part.
            if (n.partInt==null){
                return null;
            }

            if (hasFracRange){
                for (int i=sep+1; i<tm.size(); i++){
                    Symbol s = tm.get(i);
                    if (n.partFrac!=null){
                        return null;
                    }
                    switch (s.type){
                        case Range:
                            n.partFrac = new NumberPart();
                            n.partFrac.min = s.rangeMin;
                            n.partFrac.max = s.rangeMax;
                            n.partFrac.def = s.rangeDefault;
                            n.partFrac.length = s.rangeLength;
                            break;

                        case Separator:
                            break;
                    }
                }
            }else{
                // Fraction digits count every symbol after the '.': "999.99" gives a fraction of
                // length 2 with min 0 and max 99.
                if (hasFracDigit){
                    n.partFrac = new NumberPart();
                    n.partFrac.length = tm.size()-sep-1;
                    n.partFrac.min = 0;
                    n.partFrac.max = valRepeat("9", n.partFrac.length);
                }
            }
            // A fraction range may not allow negative values, for example "9.<-5..5>" is rejected.
            if (n.partFrac!=null && n.partFrac.min<0){
                return null;
            }
            return n;
        }
        return null;
    }

    /**
     * Accepts only optional free-text masks, made of 'a', 'l', 'c', '9' or '#' plus case marks,
     * and reports their length and whether input is upper-cased.
     */
    private Chars chars(){
        //String mask
        if (symbols.size()==0){
            return null;
        }
        ArrayList<Symbol> tm = new ArrayList<>();
        boolean upperCase = false;
        // Upper case is on only when the mask starts with '>'; a later '>' does not switch it on,
        // while any '<' or '~' switches it off for good.
        upperCase = symbols.get(0).type==SymbolType.UpperCase;
        int len = 0;
        for (Symbol s : symbols){
            switch (s.type){
                case Alphanumeric: case Alphabetic:
                case AnyChar:
                case OptionalDigit:
                case OptionalDigitSign:
                    len++;
                    // Any required position ('A', 'L', 'C') rejects the mask here, so it falls
                    // through to slot().
                    if (s.required){
                        return null;
                    }
                    break;

                case UpperCase:
                    break;

                case LowerCase: case CancelCase:
                    upperCase = false;
                    break;

                default:
                    return null;
            }
        }
        // A mask of case marks alone is still accepted when it keeps upper case on, giving length
        // 0.
        if (len==0 && !upperCase){
            return null;
        }
        Chars ch = new Chars();
        ch.length = len;
        ch.upperCase = upperCase;
        return ch;
    }

    /**
     * Classifies the mask once; the getters only return what this constructor stored.
     */
    public MaskParser(String mask) {
        this.mask = mask;
        if (mask==null)
            return;
        // getMask() returns the string as given, but the symbols come from the trimmed copy.
        mask = mask.trim();
        if (mask.isEmpty())
            return;
        for(int i=0; i<mask.length(); i++){
            symbols.add(new Symbol(mask.charAt(i)));
        }
        parse();
        // '>' followed by '<' becomes UpperWord only because '<' finds no closing '>' after it in
        // parse() and is typed LowerCase.
        if (symbols.size()==2 && symbols.get(0).type == SymbolType.UpperCase && symbols.get(1).type==SymbolType.LowerCase){
            type = MaskType.UpperWord;
        }else if (symbols.size()==1 && symbols.get(0).type == SymbolType.UpperCase){
            type = MaskType.Upper;
        }else{
            // number() runs before chars(), so a mask such as "999" is always a Number even though
            // chars() would accept it too.
            number = number();
            if (number!=null){
                type = MaskType.Number;
            }else{
                chars = chars();
                if (chars!=null){
                    type = MaskType.Chars;
                }else{
                    type = slot();
                }
            }
        }
    }

    /**
     * Fallback category for fixed-position masks; literals, separators and case marks are skipped,
     * while a range or enumeration makes the result Unknown.
     */
    private MaskType slot(){
        int len = 0, len2 = 0, len3 = 0;
        for (Symbol s : symbols){
            switch (s.type){
                case Literal: case UpperCase: case LowerCase: case CancelCase:
                case Separator:
                    break;

                case Alphanumeric: case Alphabetic:
                case AnyChar:
                    len++;
                    break;

                case RequiredDigit:
                case OptionalDigit:
                    len2++;
                    break;

                case OptionalDigitSign:
                    len3++;
                    len2++;
                    break;

                default:
                    return MaskType.Unknown;
            }
        }
        // Digit-only slots get their own types: "(000) 000-00-00" counts no letter positions and
        // no '#', so it is SlotDigit, and "AA-00" is plain Slot.
        if (len==0 && len2>0) {
            return len3 > 0 ? MaskType.SlotSignDigit : MaskType.SlotDigit;
        }
        return MaskType.Slot;
    }

    public String getMask(){
        return mask;
    }

    public Number getNumber(){
        return number;
    }

    public Chars getChars(){
        return chars;
    }

    public MaskType getType(){
        return type;
    }

    public String toString(){
        switch (type){
            case Number:
                return String.format("number:  %s  ==>  %s", mask, number.toString());
            case Chars:
                return String.format("chars:  %s  ==>  %s", mask, chars.toString());
            case Slot:
            case SlotDigit:
            case SlotSignDigit:
                StringBuilder sb = new StringBuilder();
                // Rebuilds the mask from each symbol's char field, so the result depends on what
                // each folded symbol holds in c.
                for (Symbol s : getSymbols()){
                    sb.append(s.c);
                }
                return String.format("slot:  %s  ==>  %s", mask, sb.toString());
            case Upper:
                return String.format("upper: %s", mask);
            case UpperWord:
                return String.format("upperWord: %s", mask);
            default:
                return String.format("%s:  %s  ==>  %s", type.toString(), mask, getSymbols());
        }
    }

    /**
     * Returns the parser's own list, so changes made by a caller also change this parser's
     * symbols.
     */
    public ArrayList<Symbol> getSymbols(){
        return symbols;
    }

    /**
     * Searches only across still-unclassified symbols: it gives -1 as soon as it meets a symbol
     * that already has a type, even if c appears later.
     */
    private int findSym(char c, int start) {
        for (int i = start; i < symbols.size(); i++) {
            Symbol s = symbols.get(i);
            if (s.type != SymbolType.Unknown) {
                return -1;
            } else if (s.c == c) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same search as above, but it also stops after end, which is inclusive.
     */
    private int findSym(char c, int start, int end) {
        for (int i = start; i <= end; i++) {
            Symbol s = symbols.get(i);
            if (s.type != SymbolType.Unknown) {
                return -1;
            } else if (s.c == c) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Joins the chars of an inclusive span into one untyped string symbol; an empty span (end <
     * start) gives null so callers can treat empty text specially.
     */
    private Symbol concat(int start, int end) {
        StringBuilder sb = new StringBuilder();
        for (int i = start; i <= end; i++) {
            sb.append(symbols.get(i).c);
        }
        if (sb.length() == 0) {
            return null;
        }
        return new Symbol(sb.toString());
    }

    /**
     * Past the span it yields '\0', which never equals '.', so the ".." checks below fail instead
     * of reading outside the span.
     */
    private char getChar(int pos, int last) {
        return pos <= last ? symbols.get(pos).c : '\0';
    }

    // Range forms: <min..max>, <min..def..max>, optionally ending with 'g' (thousands)
    private Symbol checkRange(int start, int end) {
        // Needs at least four characters between the brackets, the shortest form being "1..2".
        if ((end - start) < 3) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        int pos;
        for (pos = start; pos < (end + 1); pos++) {
            Symbol s = symbols.get(pos);
            if (s.c == '-' || Character.isDigit(s.c)) {
                sb.append(s.c);
            } else if (s.c == '.') {
                break;
            } else {
                return null;
            }
        }

        // a leading zero is not counted in the length
        boolean rangeZero = sb.length() > 1 && sb.charAt(0) == '0';
        int defLen = sb.length() - (rangeZero ? 1 : 0);

        long min, max;
        Long def = null;
        try {
            // An empty min, as in "<..5>", fails to parse and rejects the range.
            min = Long.parseLong(sb.toString());
        } catch (Exception e) {
            return null;
        }
        if (getChar(pos, end) != '.') {
            return null;
        }
        if (getChar(++pos, end) != '.') {
            return null;
        }
        pos++;

        // A third '.' after the first ".." means the min..def..max form; otherwise what follows is
        // taken as max.
        int sep = findSym('.', pos, end);
        StringBuilder sb1 = new StringBuilder();

        if (sep > 0) {
            for (; pos < sep; pos++) {
                Symbol s = symbols.get(pos);
                if (s.c == '-' || Character.isDigit(s.c)) {
                    sb1.append(s.c);
                } else {
                    return null;
                }
            }
            try {
                def = Long.parseLong(sb1.toString());
            } catch (Exception e) {
                return null;
            }
            pos = sep;
            // The default must be followed by another "..", so "1..5.9" is rejected.
            if (getChar(pos, end) != '.') {
                return null;
            }
            pos++;

            if (getChar(pos, end) != '.') {
                return null;
            }
            pos++;
        }

        // A 'g' is allowed only as the very last character and marks thousands grouping; anywhere
        // else it rejects the range.
        boolean rangeThousands = false;
        sb1.setLength(0);
        while (pos < (end + 1)) {
            Symbol s = symbols.get(pos);
            if (s.c == '-' || Character.isDigit(s.c)) {
                sb1.append(s.c);
                pos++;
            } else if ((s.c == 'g') && (pos == end)) {
                rangeThousands = true;
                break;
            } else {
                return null;
            }
        }
        // The width is the longer of min (minus a leading zero) and max, while the default's
        // digits are not counted: "<1..5..100g>" gives min 1, def 5, max 100, length 3, thousands
        // on.
        defLen = Math.max(defLen, sb1.length());
        try {
            max = Long.parseLong(sb1.toString());
            if (min > max) {
                return null;
            }
        } catch (Exception e) {
            return null;
        }

        return new Symbol(min, max, def, defLen, rangeThousands, rangeZero);
    }

    /**
     * Needs at least three characters and a '|'; "<a|*b|c>" gives items [a, b, c] with default
     * index 1.
     */
    private Symbol checkEnum(int start, int end){
        if ((end - start) < 2) {
            return null;
        }
        if (findSym('|', start, end)<0){
            return null;
        }
        List<String> ss = new ArrayList<>();
        Integer def = null;
        int p = findSym('|', start, end);
        while (p > 0){
            Symbol s = concat(start, p - 1);
            String n = s!=null ? s.text : "";
            // An item starting with '*' becomes the default and loses the '*'; if several are
            // starred, the last one wins.
            if (n.startsWith("*")){
                n = n.substring(1);
                def = ss.size();
            }
            // Empty items are kept as "", so "<a||b>" yields three items.
            ss.add(n);
            start = p + 1;
            p = findSym('|', start, end);
        }
        Symbol ss1 = concat(start, end);
        String n = ss1!=null ? ss1.text : "";
        if (n.startsWith("*")){
            n = n.substring(1);
            def = ss.size();
        }
        ss.add(n);
        return new Symbol(ss, def);
    }

    /**
     * One pass from left to right; a symbol typed earlier, such as an escaped one, is skipped when
     * the pass reaches it.
     */
    private void parse() {

        for (int i=0; i<symbols.size(); i++){
            Symbol s = symbols.get(i);
            if (s.type!=SymbolType.Unknown){
                continue;
            }

            // The backslash is removed and the next character becomes a literal; i is not
            // advanced, so the next pass lands on the following symbol. A trailing backslash falls
            // through and becomes a literal itself.
            if (s.c=='\\' && i + 1 < symbols.size()) {
                Symbol s1 = symbols.get(i + 1);
                s1.type = SymbolType.Literal;
                s1.text = String.valueOf(s1.c);
                symbols.remove(i);
                continue;
            }

            // Text up to the matching quote of the same kind becomes one literal symbol; an
            // unclosed quote falls through and becomes an ordinary literal.
            if (s.c=='"' || s.c=='\''){
                char ch = s.c;
                int i1 = i+1;
                int p = findSym(ch, i1);
                if (p>0){
                    Symbol ss1 = concat(i1, p-1);
                    if (ss1==null){
                        // Empty quotes vanish entirely, and i is stepped back so the symbol that
                        // shifts into position i is still examined.
                        symbols.subList(i, p+1).clear();
                        i--;
                    }else{
                        // Removing from the opening quote up to the content leaves the closing
                        // quote at position i, which is then overwritten by the joined literal.
                        symbols.subList(i, p).clear();
                        ss1.type = SymbolType.Literal;
                        symbols.set(i, ss1);
                    }
                    continue;
                }
            }

            // '<' opens a range or enumeration only when a '>' follows among the unclassified
            // symbols and the content fits one of the two forms; range is tried first, so "<1..9>"
            // never becomes an enumeration.
            if (s.c=='<'){
                int i1 = i+1;
                int p = findSym('>', i1);
                if (p>0){
                    int i2 = p-1;
                    Symbol ss1;
                    ss1 = checkRange(i1, i2);
                    if (ss1!=null){
                        symbols.subList(i, p).clear();
                        symbols.set(i, ss1);
                        continue;
                    }
                    ss1 = checkEnum(i1, i2);
                    if (ss1!=null){
                        symbols.subList(i, p).clear();
                        symbols.set(i, ss1);
                        continue;
                    }
                }
                // Otherwise '<' means lower case, and a later '>' will be read as upper case.
                s.type = SymbolType.LowerCase;
                continue;
            }
            if (s.c=='>'){
                s.type = SymbolType.UpperCase;
                continue;
            }
            if (s.c=='~'){
                s.type = SymbolType.CancelCase;
                continue;
            }
            if (s.c=='9'){
                s.type = SymbolType.OptionalDigit;
                continue;
            }
            if (s.c=='0'){
                s.type = SymbolType.RequiredDigit;
                s.required = true;
                continue;
            }
            if (s.c=='#'){
                s.type = SymbolType.OptionalDigitSign;
                continue;
            }
            if (s.c=='A' || s.c=='a'){
                s.type = SymbolType.Alphanumeric;
                s.required = s.c=='A';
                continue;
            }
            if (s.c=='L' || s.c=='l'){
                s.type = SymbolType.Alphabetic;
                s.required = s.c=='L';
                continue;
            }
            if (s.c=='C' || s.c=='c'){
                s.type = SymbolType.AnyChar;
                s.required = s.c=='C';
                continue;
            }
            // These separators are marked required; number() accepts only '.' among them.
            if (s.c=='$' || s.c==':' || s.c=='/' || s.c==',' || s.c=='.'){
                s.type = SymbolType.Separator;
                s.text = String.valueOf(s.c);
                s.required = true;
                continue;
            }
            // Any other character is copied into the input as-is.
            s.type = SymbolType.Literal;
            s.text = String.valueOf(s.c);
        }
    }

    /**
     * Bounds for one side of a number; def is only set when that side came from a range with a
     * default.
     */
    public static class NumberPart {
        long min, max;
        int length;
        Long def = null;

    }
    /**
     * Built only by number(); partInt is always set on a returned Number, and partFrac is null for
     * integers.
     */
    public static class Number {
        private boolean sign;
        private NumberPart partInt;
        private NumberPart partFrac;

        public boolean isSign() {
            return sign;
        }

        public boolean isFloat(){
            return partFrac!=null;
        }

        public NumberPart getPartInt() {
            return partInt;
        }

        public NumberPart getPartFrac() {
            return partFrac;
        }

        public String toString(){
            String s;
            if (partInt!=null){
                 s = String.format("%s<%d..%d%s [%d]>",
                         sign?" [-] ":"",
                         partInt.min,
                         partInt.max,
                         partInt.def!=null?" ("+partInt.def+")":"",
                         partInt.length);
                if (partFrac!=null){
                    s += String.format(".<%d..%d%s [%d]>",
                            partFrac.min,
                            partFrac.max,
                            partFrac.def!=null?" ("+partFrac.def+")":"",
                            partFrac.length);
                }
                s += isFloat() ? "  float" : "  int";
            }else{
                s = "no digit";
            }
            return s;
        }
    }
    /**
     * Built only by chars(); length counts input positions, not case marks.
     */
    public static class Chars {
        int length;
        boolean upperCase;

        public int getLength() {
            return length;
        }

        public boolean isUpperCase() {
            return upperCase;
        }

        public String toString(){
            return String.format("[%d] %s", length, upperCase?"Upper":"");
        }
    }
    /**
     * Result categories, in the order the constructor does not try them: Upper and UpperWord are
     * checked first, Unknown means nothing matched.
     */
    public enum MaskType {
        Unknown, Number, Chars, Slot, SlotDigit, SlotSignDigit, Upper, UpperWord
    }
    public enum SymbolType {
        Unknown, Literal, Separator, Enumeration, Range, RequiredDigit, OptionalDigit, OptionalDigitSign,
        UpperCase, LowerCase, CancelCase, Alphanumeric, Alphabetic, AnyChar
    }
    /**
     * One mask element: a single typed character, or a folded literal, range or enumeration.
     */
    public static class Symbol {
        private SymbolType type = SymbolType.Unknown;
        private boolean required;
        /**
         * Folded symbols (quoted text, ranges, enumerations) have c set to 0; their content lives
         * in text, the range fields or enums.
         */
        private final char c;
        private String text;

        private long rangeMin;
        private long rangeMax;
        private Long rangeDefault;
        private boolean rangeThousands, rangeZero;
        /**
         * Display width taken from min and max, not counting a leading zero on min.
         */
        private int rangeLength;

        private List<String> enums;
        private Integer enumDefault;

        public Symbol(char c) {
            this.c = c;
        }

        public Symbol(String s) {
            c = 0;
            this.text = s;

        }

        public Symbol(List<String> enums, Integer def) {
            c = 0;
            type = SymbolType.Enumeration;
            this.enums = enums;
            this.enumDefault = def;
        }

        public Symbol(long min, long max, Long def, int len, boolean thousands, boolean zero) {
            c = 0;
            this.type = SymbolType.Range;
            this.rangeMin = min;
            this.rangeMax = max;
            this.rangeDefault = def;
            this.rangeThousands = thousands;
            this.rangeZero = zero;
            this.rangeLength = len;
        }

        public char getChar() {
            return c;
        }

        public SymbolType getType() {
            return type;
        }

        public String getText() {
            return text;
        }

        public long getRangeMin() {
            return rangeMin;
        }

        public long getRangeMax() {
            return rangeMax;
        }

        public Long getRangeDefault() {
            return rangeDefault;
        }

        public boolean isRangeThousands() {
            return rangeThousands;
        }

        public boolean isRangeZero() {
            return rangeZero;
        }

        public List<String> getEnums() {
            return enums;
        }

        public Integer getEnumDefault() {
            return enumDefault;
        }

        public boolean isRequired(){
            return required;
        }

        /**
         * True for the three case-switching marks '>', '<' and '~', which take no input position.
         */
        public boolean isCase(){
            return type == SymbolType.UpperCase || type == SymbolType.LowerCase || type == SymbolType.CancelCase;
        }

        public String toString() {
            switch (type){
                case Range:
                    return String.format("%s   %d .. %d [%d]    def = %s   zero = %s   thous = %s\n", type, rangeMin, rangeMax, rangeLength, rangeDefault, rangeZero, rangeThousands);
                case Enumeration:
                    return String.format("%s   %s   def = %s\n", type, enums, enumDefault);
                case Literal:
                    return String.format("%s   \"%s\"\n", type, text);
                case Alphanumeric: case Alphabetic:
                case AnyChar:
                case RequiredDigit:
                case OptionalDigit:
                case OptionalDigitSign:
                    return String.format("%s   required = %s\n", type, required);
                case UpperCase: case LowerCase: case CancelCase: return String.format("%s\n", type);
            }
            return String.format("%s   '%s'  text= \"%s\"\n", type, c, text);
        }
    }
}

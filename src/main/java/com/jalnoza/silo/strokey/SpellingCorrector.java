/*
 * Corrects Korean input in which a plain consonant became its aspirated partner, using fixed
 * typo/correction tables and a list of words to leave alone. suggest converts the text to jamo and
 * returns null when any entry in entries matches it. Otherwise it passes the whole text, or all
 * but its last character, to correct. correct returns its input unchanged unless some syllable
 * looks like such a typo; it then tries a whole-word lookup, applyJamoRules, and up to three
 * rounds of applyReplacementRule. All decomposing and composing goes through jamoCodec, so it must
 * be set before initialize builds entries with toJamo.
 */
package com.jalnoza.silo.strokey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class SpellingCorrector {
    /**
     * Jamo spellings of the words for which suggest returns null; initialize clears and rebuilds
     * it, so repeated calls do not duplicate items.
     */
    List<String> entries = new ArrayList<>();

    // 복합 자음 결합 규칙 — applyJamoRules()에서 사용
    final String[][] jamoPairs = {
        {"ㄱ같", "캍"}, {"ㄱ과", "콰"}, {"ㄱ간", "칸"},
        {"ㅂ보", "포"}, {"ㅂ부", "푸"}
    };

    // 같은 키의 예사소리를 빠르게 두 번 눌러 거센소리가 된 오타(encodedValues)와 그 교정(words).
    // 마지막 글자가 자음인 항목은 패턴: 그 자음으로 시작하는 다음 음절의 초성만 바꾼다.
    String[] encodedValues = {
        "하쿄", "아퀴", "다포", "머코", "구키", "시쿠", "야쿡", "다편",
        "하ㅋ", "머ㅋ", "시ㅋ", "야ㅋ"
    };
    /**
     * Parallel to encodedValues: words[i] corrects encodedValues[i], so both arrays need the same
     * length and order. For example 하쿄 becomes 학교: 하 gains a ㄱ final and 쿄 goes back to 교.
     */
    String[] words = {
        "학교", "악귀", "답보", "먹고", "국기", "식구", "약국", "답변",
        "학ㄱ", "먹ㄱ", "식ㄱ", "약ㄱ"
    };
    // 패턴이 바꿀 수 있는 ㅋ/ㅌ/ㅊ 음절: {교정된 음절, 오타 음절}
    String[][] primaryPairs = {
        {"교", "쿄"}, {"고", "코"}, {"구", "쿠"}, {"국", "쿡"}
    };

    /**
     * Filled with two typo/correction pairs, and only on the default constructor path.
     */
    HashMap<String,String> lookup = new HashMap<>();
    // 자동교정 제외 어휘
    String[] excluded = {
        "\uac00\uce58", "\uac70\ucd94\uc7a5", "\uac70\uce58", "\uace0\ud130", "\uad6c\ub450\ucf54",
        "\uad6c\uccb4", "\uad6c\uce58", "\uad6c\ud0c0", "\uad6c\ud0dc", "\uad6c\ud130\ubbf8\ub110", "\uad6c\ud1a0",
        "\uae00\ucfe0", "\uae30\ud0c0", "\uae30\ud2c0", "\uaf2c\uce58", "\ub098\ubb34\ud1a0\ub9c9",
        "\ub098\ubb34\ud2c0", "\ub098\uccb4", "\ub098\uce58", "\ub09a\uc2dc\ud130", "\ub2e4\uc774\uc5b4\ud2b8",
        "\ub2e4\ucf54\uc57c\ud0a4", "\ub2e4\ud2b8", "\ub300\ub9c8\ucd08", "\ub3c4\ud0dc", "\ub3c4\ud1a0",
        "\ub3c4\ud2b8", "\ub3fc\uc9c0\uce58\uae30", "\ub4c0\uc5bc\u314b", "\ub514\ub514\ud2f0",
        "\ub514\uc2a4\ud06c\uc790\ud0a4", "\ub514\ud14c\uc77c", "\ub531\uc9c0\uce58\uae30",
        "\ub5a8\uc5b4\ud2b8\u3139", "\ub9c8\ucc2c\uac00\uc9c0", "\ub9c8\ucd78\ub9e8", "\ub9c8\uce58",
        "\ub9e4\uccb4", "\ub9e4\ucd08", "\ub9e4\uce58", "\uba55\uc2dc\ucf54\ub9cc\ub958",
        "\uba55\uc2dc\ucf54\ud601\uba85", "\ubbf8\ud0dc", "\ubbf8\ud130", "\ubbf8\ud1a0\ub9c8\uc774\uc2e0",
        "\ubbf8\ud2b8", "\ubc14\ucf54\ub4dc", "\ubc14\ud2f0\uce78\uacf5\uc758\ud68c", "\ubc1c\ucf54\ub2c8",
        "\ubc84\ub77c\uc774\uc5b4\ud2f0", "\ubc84\ud130", "\ubc84\ud2bc", "\ubc84\u314c",
        "\ubd80\uc5b4\ud130\u3148", "\ubd80\ud0c0", "\ubd80\ud130", "\ubd80\ud2f0", "\ubd88\u314b",
        "\ube0c\uc774\ub514\ud2f0", "\ube44\uccb4\uacc4\uc801", "\ube44\u314a", "\ube44\ucd94\u3147",
        "\ube44\uce58", "\uc0ac\uc6b4\ub4dc\ud2b8\ub799", "\uc0ac\ucf00", "\uc0ac\ucfe0\ub77c",
        "\uc18c\ucfe0\ub77c\u3148", "\uc18c\ucfe0\ub9ac", "\uc2a4\ud29c\uc5b4\ud2b8\uc655\uc870",
        "\uc2a4\ud398\uc5b4\ud0c0\uc774\uc5b4", "\uc2dc\ucee4\uba53\ub2e4", "\uc2dc\ud0a4", "\uc2dc\ud0dc",
        "\uc2dc\ud14c\ud06c", "\uc2dc\ud2b8", "\uc2dc\ud2f0", "\uc4f0\ub808\uae30\ud130",
        "\uc544\ub9c8\ucd94\uc5b4", "\uc544\ubb34\ud2bc", "\uc544\ubbf8\ud0c0", "\uc544\ubc14\ud0c0",
        "\uc548\ucc44", "\uc548\uce58", "\uc54c\ubc14\ud2b8\ub85c\uc2a4", "\uc57c\ucfe0\uc790",
        "\uc5b4\uc774\ucfe0", "\uc5b4\ud0dc\ucee4", "\uc5bb\uc5b4\ud130\u3148", "\uc5bc\ud0a4\uc124\ud0a4",
        "\uc5f4\ub9e4\ucc44\uc18c", "\uc624\ucf54\ub178\ubbf8\uc57c\ud0a4", "\uc62c\ucf00", "\uc694\uac70\ud2b8",
        "\uc6b0\ub450\ucee4\ub2c8", "\uc6b8\ub780\ubc14\ud1a0\ub974", "\uc6d0\ub450\ucee4\ud53c",
        "\uc774\ubbf8\ud14c\uc774\uc158", "\uc774\ucc2c", "\uc774\ucc44", "\uc774\uccb4", "\uc774\uce58",
        "\uc774\ucee4", "\uc774\ucf00\uc544", "\uc774\ucf54", "\uc774\ud0a4", "\uc774\ud574\ud560", "\uc77c\u314b",
        "\uc790\uae30\ud14c\uc774\ud504", "\uc790\uc804\uac70\u314c", "\uc790\uccb4", "\uc790\ucd08",
        "\uc790\uce58", "\uc790\ud654\uc790\ucc2c", "\uc7a0\uc790\ucf54", "\uc7a5\uad6c\ucc44",
        "\uc800\uccb4\uc628", "\uc800\uce58", "\uc801\uc2dc\ud0c0", "\uc99d\uae30\ud130\ube48", "\uc9c0\uccb4",
        "\uc9c0\u314a", "\uc9c0\uce58\uc8fc\uc758", "\ucc28\uccb4", "\ucc28\uce58", "\uce58\uc988\ucf00\uc775",
        "\ucf00\ubc14\ucf00", "\ucf00\uc774\uc2a4\ubc14\uc774\ucf00\uc774\uc2a4", "\ud06c\ub808\ub514\ud2b8",
        "\ud06c\ub85c\ub9c8\ud0a4", "\ud0c0\uc784\ub9ac\ubbf8\ud2b8", "\ud30c\ub3c4\ud0c0\uae30",
        "\ud504\ub9ac\ubbf8\ud2f0\ube0c", "\ud55c\uc0ac\ucf54", "\ud574\uc800\ucf00\uc774\ube14"
    };

    String source;
    /**
     * Pairs of {plain, aspirated} consonants; correct() relies on index 0 being plain and index 1
     * aspirated.
     */
    char[][] jamoTable;
    HangulComposer jamoCodec;

    /**
     * Passes false, so the table argument is ignored and the default consonant table is built.
     */
    SpellingCorrector(String source, char[][] table) {
        this(source, table, false);
    }

    /**
     * Only the default path builds the consonant table and seeds lookup. With useGivenTable true,
     * the caller's table is kept as given. jamoCodec is created and initialize() runs on both
     * paths.
     */
    SpellingCorrector(String source, char[][] table, boolean useGivenTable) {
        this.source = source;
        this.jamoCodec = new HangulComposer();
        if (useGivenTable) {
            this.jamoTable = table;
        } else {
            this.jamoTable = new char[][] {
                {'ㄱ', 'ㅋ'}, {'ㄷ', 'ㅌ'}, {'ㅂ', 'ㅍ'},
                {'ㅅ', 'ㅎ'}, {'ㅈ', 'ㅊ'}
            };
            this.lookup.put("아퀴", "악귀");
            this.lookup.put("다포", "답보");
        }
        // Must follow the jamoCodec assignment, because initialize() calls toJamo, which
        // decomposes through jamoCodec.
        initialize();
    }

    /**
     * Returns the same String instance when no rule fires. Example: in 나캍이, 나 has no final and 캍
     * matches the first pair, so 나 becomes 낙 and 캍 becomes 같, giving 낙같이.
     */
    private String applyJamoRules(String text) {
        /*
         * === 복합 자음 결합 규칙 적용 ===
         *
         * - 앞 음절에 받침이 없을 때: 캍/콰/칸 → 앞 음절 받침 ㄱ + 같/과/간,
         *   포/푸 → 앞 음절 받침 ㅂ + 보/부 (포는 뒤에 '다', 푸는 뒤에 '터'가 올 때만)
         * - 앞 음절이 '달' 또는 '살'일 때: 캍/콰 → 앞 받침에 ㄱ을 겹쳐 붙이고 같/과
         */
        if (text.length() < 2) return text;

        // Edited in place, so a rewrite at i-1 is already in the array when later positions are
        // checked.
        char[] chars = text.toCharArray();
        boolean changed = false;
        // Null at the start and after any character that does not decompose, so no rule can join
        // across a non-syllable. It is taken from the original decomposition, not from the
        // rewritten character.
        char[] prevParts = null;

        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            char[] parts = this.jamoCodec.decompose(c);

            if (parts == null) {
                prevParts = null;
                continue;
            }

            if (prevParts != null) {
                for (String[] pair : this.jamoPairs) {
                    // Pairs are tried in order and the first match wins through break. A final of
                    // '\0' marks a syllable with no final, as these checks treat it.
                    if (prevParts[2] == '\0' && c == pair[1].charAt(0)) {
                        // 이전 음절에 받침이 없고 현재 음절이 결합 규칙에 매칭
                        if (c == '포' && !(i+1 < text.length() && chars[i+1] == '다')) {
                            // continue moves on to the next pair, but no other pair has 포, so the
                            // syllable is left as it is.
                            continue; // '포'는 뒤에 '다'가 올 때만 결합
                        } else if (c == '푸' && !(i+1 < text.length() && chars[i+1] == '터')) {
                            continue; // '푸'는 뒤에 '터'가 올 때만 결합
                        }
                        // The previous syllable keeps its initial and vowel and takes the pair's
                        // first consonant as its new final.
                        chars[i - 1] = this.jamoCodec.tryComposeSyllable(
                                prevParts[0], prevParts[1], pair[0].charAt(0));
                        chars[i] = pair[0].charAt(1);
                        changed = true;
                        break;
                    } else if (i > 0 &&
                              (chars[i - 1] == '달' || chars[i - 1] == '살') &&
                              (c == '캍' || c == '콰') &&
                              c == pair[1].charAt(0)) {
                        // 이전 음절이 '달' 또는 '살'일 때 받침에 자음을 겹쳐 붙임
                        chars[i - 1] = this.jamoCodec.tryComposeSyllable(
                                prevParts[0], prevParts[1],
                                this.jamoCodec.tryCombineConsonants(prevParts[2], pair[0].charAt(0)));
                        chars[i] = pair[0].charAt(1);
                        changed = true;
                        break;
                    }
                }
            }
            prevParts = parts;
        }

        if (!changed) return text;
        return new String(chars);
    }

    /**
     * True only for the typo side of primaryPairs (쿄, 코, 쿠, 쿡); the corrected side is never
     * matched.
     */
    boolean isRewritableSyllable(char syllable) {
        for (String[] pair : this.primaryPairs) {
            if (pair[1].charAt(0) == syllable) {
                return true;
            }
        }
        return false;
    }

    boolean matchesPrefix(String candidate, String input, boolean strict) {
        // With strict set, a candidate longer than the input fails at once, so the next branch can
        // pass only on an exact match.
        if (strict && candidate.length() > input.length()) {
            return false;
        }

        // A candidate at least as long as the input passes when the input is a prefix of it, for
        // example the jamo typed so far of an excluded word.
        if (candidate.length() >= input.length()) {
            for (int i = 0; i < input.length(); i++) {
                if (candidate.charAt(i) != input.charAt(i)) {
                    return false;
                }
            }
        } else if (candidate.length() < input.length()) {
            // Only the first place where the candidate's first jamo occurs is tried; later places
            // are not searched. An empty candidate passes an empty input, but with a longer input
            // charAt(0) throws here.
            int start = input.indexOf(candidate.charAt(0));
            if (start < 0) return false;
            int end = candidate.length() + start;
            if (input.length() < end) return false;
            for (int pos = start; pos < end; pos++) {
                if (input.charAt(pos) != candidate.charAt(pos - start)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Builds the string by concatenation. Characters that do not decompose are copied as they are,
     * and a two-consonant final is written as its two consonants. For example 학교 gives ㅎㅏㄱㄱㅛ.
     */
    String toJamo(String text) {
        char[] chars = text.toCharArray();
        String jamo = "";
        for (char c : chars) {
            char[] parts = this.jamoCodec.decompose(c);
            if (parts == null) {
                jamo = jamo + c;
            } else {
                if (parts[0] != '\0') {
                    jamo = jamo + parts[0];
                }
                if (parts[1] != '\0') {
                    jamo = jamo + parts[1];
                }
                if (parts[2] != '\0') {
                    // splitConsonantCombo returns null for a final that is not a cluster, as the
                    // branch below treats it.
                    char[] split = this.jamoCodec.splitConsonantCombo(parts[2]);
                    if (split == null) {
                        // A single final is appended as it is.
                        jamo = jamo + parts[2];
                    } else {
                        jamo = jamo + split[0] + split[1];
                    }
                }
            }
        }
        return jamo;
    }

    /**
     * Returns the corrected text, or null when the pattern does not apply. A pattern ending in a
     * consonant, such as 하ㅋ, changes the initial of the syllable after its stem. Any other pattern
     * is replaced as a whole word.
     */
    String applyReplacementRule(String text, String pattern) {
        String rest = text;
        char lastJamo = pattern.charAt(pattern.length() - 1);
        
        int idx;
        // Example for 하쿠: the stem 하 is found and the next syllable 쿠 has initial ㅋ. 쿠 is in
        // primaryPairs, and the answer 학ㄱ gives ㄱ+ㅜ = 구, so the result is 학구.
        if (this.jamoCodec.isConsonant(lastJamo)) {
            // 패턴의 마지막 자음을 떼어 낸 앞부분
            String stemPart = pattern.substring(0, pattern.length() - 1);
            char[] parts;

            while (true) {
                // stemPart가 남은 문자열에 없으면 교체하지 않음
                idx = rest.indexOf(stemPart);
                if (idx < 0) {
                    return null;
                }
                
                idx = idx + stemPart.length();
                if (idx == rest.length()) { // stemPart 뒤에 음절이 없으면 거절
                    return null;
                }
                
                parts = this.jamoCodec.decompose(rest.charAt(idx)); // stemPart 다음 음절 분해
                if (parts == null) { // 다음 음절 분해 불가 시 거절
                    return null;
                }
                
                // 다음 음절의 초성이 패턴 마지막 자모와 다르면 그 뒤에서 다시 찾음
                if (parts[0] != lastJamo) {
                    // idx already points past the stem, so the search goes on from the syllable
                    // that followed it.
                    rest = rest.substring(idx);
                    continue;
                }
                
                // 초성이 ㅋ/ㅌ/ㅊ이면 primaryPairs에 있는 음절일 때만 치환
                if (parts[0] == 'ㅋ' || parts[0] == 'ㅌ' || parts[0] == 'ㅊ') {
                    // For example, 하키 is rejected here, because 키 is not in primaryPairs.
                    if (!isRewritableSyllable(rest.charAt(idx))) {
                        return null;
                    }
                }
                break;
            }

            // 후보 리스트에서 정답(words) 가져오기
            String stemAnswer = null;
            for (int i = 0; i < this.encodedValues.length; i++) {
                if (this.encodedValues[i].equals(pattern)) {
                    stemAnswer = this.words[i];
                    break;
                }
            }
            
            // The last character of the answer, such as ㄱ in 학ㄱ, becomes the initial. The vowel
            // and final come from the typed syllable.
            char newSyllable = this.jamoCodec.tryComposeSyllable(
                stemAnswer.charAt(stemAnswer.length() - 1),
                parts[1],          // 입력의 모음 사용
                parts[2]
            );
            // tryComposeSyllable returns '\0' when it cannot build a syllable.
            if (newSyllable == '\0') {
                return null;  // 음절 조합 실패 시 거절
            }
            
            String correctText = stemAnswer.substring(0, stemAnswer.length() - 1) + newSyllable;

            // 원문에서 치환할 부분(stemPart와 다음 음절)의 위치를 찾음
            idx = text.indexOf(stemPart, text.indexOf(rest));
            String patternStem = text.substring(idx, stemPart.length() + idx + 1);
            
            // 남은 문자열에 excluded 단어가 있으면 치환하지 않음
            for (String wrong: excluded) {
                if (rest.indexOf(wrong) >= 0)  {
                    return null;
                }
            }
            // String.replace changes every occurrence of the stem and its following syllable, not
            // only the one that was found.
            return text.replace(patternStem, correctText);
        } else {
            // 문자열 속에 pattern이 있는지 찾기
            idx = rest.indexOf(pattern);
            if (idx >= 0) {
                for (String wrong: excluded) {
                    // Here the excluded words are checked against the pattern itself, not against
                    // the surrounding text.
                    if (pattern.indexOf(wrong) >= 0)  {
                        return null;
                    }
                }
                
                // 치환될 부분을 잘라낸다.
                int nextIdx = pattern.length() + idx;
                String patternStem = rest.substring(idx, nextIdx);
                String correctText = null;
                for (int i = 0; i < this.encodedValues.length; i++) {
                    if (this.encodedValues[i].equals(pattern)) {
                        correctText = this.words[i];
                        break;
                    }
                }
                if (correctText != null) {
                    // rest still equals text in this branch, so every occurrence of the pattern in
                    // the whole text is replaced.
                    return rest.replace(patternStem, correctText);
                }
            }
        }
        return null;
    }

    void initialize() {
        this.entries.clear();
        // Every excluded word is always added, whatever acDenyStrs holds.
        for (String word: this.excluded) {
            String jamo = toJamo(word);
            this.entries.add(jamo);
        }
        // acDenyStrs is read as comma-separated "word:count" items. Only words seen at least twice
        // are added. A missing or non-numeric count throws here.
        for (String word: KeyboardSettings.acDenyStrs.split(",")) {
            // Skips the empty item that split returns for an empty acDenyStrs. For example,
            // "a:2,b:1" adds only a.
            if (!word.equals("")) {
                String[] fields = word.split(":");
                if (Integer.parseInt(fields[1]) >= 2) {
                    String jamo = toJamo(fields[0]);
                    this.entries.add(jamo);
                }
            }
        }
    }

    String correct(String word) {
        String result = word;
        
        // Strings shorter than two characters cannot hold a pair of syllables, so they are
        // returned as they are.
        if (result.length() < 2) return result;

        // Phase 1: 자음 결합 규칙에 해당하는 음절이 있는지 확인
        char[] chars = result.toCharArray();
        int matchCount = 0;
        // The starting value differs from '\000', so the first syllable cannot pass the check for
        // "previous syllable had no final". After a non-syllable character the value is reset to
        // '\000', so the next syllable can pass it.
        char prevFinal = '\uFFFF';
        for (char c: chars) {
            char[] parts = this.jamoCodec.decompose(c);
            if (parts == null) {
                prevFinal = '\000';
                continue;
            }
            for (char[] pair : this.jamoTable) {
                // A syllable counts if its initial is aspirated after a syllable with no final, as
                // in 하쿄; if its initial is plain after the matching aspirated final; or if its
                // initial is aspirated and the previous final can merge with the plain partner.
                if ((prevFinal == '\000' && parts[0] == pair[1]) || 
                    (prevFinal == pair[1] && parts[0] == pair[0]) ||
                    (parts[0] == pair[1] && 
                    this.jamoCodec.tryCombineConsonants(prevFinal, pair[0]) != '\000')) {
                    matchCount++;
                    break;
                }
            }
            prevFinal = parts[2];
        }
        // matchCount is used only as a flag; with no match the input is returned untouched.
        if (matchCount != 0) {
            // 이미 등록된 오타이면 바로 정답을 반환한다.
            for (int i = 0; i < this.encodedValues.length; i++) {
                if (this.encodedValues[i].equals(result)) {
                    return this.words[i];
                }
            }
            // Runs only when the text is not a registered typo, and before the pattern rounds, so
            // they see the merged finals.
            result = applyJamoRules(result);
        } else {
            return result;
        }

        // Phase 2: 오타 패턴 기반 교정 (최대 3회 반복)
        // 매 회 첫 번째로 매치되는 패턴으로 치환
        for (int cnt = 0; cnt< 3; cnt++) {
            boolean success = false;

            for (int i = 0; i < this.encodedValues.length; i++) {
                String corrected = applyReplacementRule(result, this.encodedValues[i]);
                if (corrected != null) {
                    result = corrected;
                    success = true;
                    break;
                }
            }
            if (!success)
                // 모든 패턴을 시도했지만 매치 없음 → 교정 종료
                break;
        }

        return result;
    }

    /**
     * With best set, matching is strict and the whole text is corrected. Otherwise all but the
     * last character is corrected and that character is appended unchanged, so a syllable still
     * being typed is left alone.
     */
    String suggest(String text, boolean best) {
        String strJamo = toJamo(text);
        for (String str: this.entries) {
            if (matchesPrefix(str, strJamo, best)) {
                // Null means no correction for text that matches a word to be left alone.
                return null;
            }
        }

        if (best) {
            return correct(text);
        } else {
            String corrected = text.substring(0, text.length() - 1);
            return correct(corrected) + text.substring(text.length() - 1);
        }
    }
}

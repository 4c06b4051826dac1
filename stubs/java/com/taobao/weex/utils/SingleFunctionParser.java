// Stand-in for the Weex SDK class: reads the arguments of one CSS-style call such as "cubic-bezier(0,0,1,1)".
package com.taobao.weex.utils;

import java.util.ArrayList;
import java.util.List;

public class SingleFunctionParser<V> {

    public interface FlatMapper<V> {
        V map(String raw);
    }

    private final String mSource;
    private final FlatMapper<V> mMapper;

    public SingleFunctionParser(String source, FlatMapper<V> mapper) {
        mSource = source;
        mMapper = mapper;
    }

    /** The mapped arguments; throws IllegalArgumentException when the source is no call of that name. */
    public List<V> parse(String functionName) {
        String s = mSource.trim();
        int open = s.indexOf('(');
        if (open < 0 || !s.endsWith(")") || !s.substring(0, open).trim().equals(functionName)) {
            throw new IllegalArgumentException("not a " + functionName + "(...) call: " + mSource);
        }
        List<V> result = new ArrayList<>();
        for (String arg : s.substring(open + 1, s.length() - 1).split(",")) {
            result.add(mMapper.map(arg.trim()));
        }
        return result;
    }
}

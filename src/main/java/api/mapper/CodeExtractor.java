package api.mapper;

import mapping.Request;

import mapping.Converter;

import shared.Defaults;

import api.response.ResultMapper;

import http.StatusInfo;

public final class CodeExtractor implements Converter, ResultMapper {
    public static int state;
    public static final CodeExtractor SECOND_INSTANCE = new CodeExtractor();
    public static final CodeExtractor INSTANCE = new CodeExtractor();

    @Override
    public final Object apply(Object o) {
        // Returns the status code of a StatusInfo, boxed. Any other argument type throws
        // ClassCastException.
        return Integer.valueOf(((StatusInfo) o).getCode());
    }

    @Override
    public final Object getFallbackCode(Request request) {
        Object value = Defaults.value;
        return -1;
    }
}

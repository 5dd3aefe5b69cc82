package com.huawei.phoneservice.feedback.entity;

/**
 * One problem type that the user picks in feedback: the text shown for it.
 */
public class ProblemTypeEntity {
    public String content;
}

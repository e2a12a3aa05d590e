package com.example.open_main.bean

/**
 * The exam that a list of stages belongs to.
 */
class ExamStageInfo

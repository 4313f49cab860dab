/*
 * Holds an ordered list of survey questions and moves answers in and out of them by position, so
 * the answer at index i belongs to the i-th question added. The two GetAnswers forms export the
 * selected options, either into a typed array where unanswered slots stay null or into a list
 * padded with a caller-given placeholder. SetAnswers reads a list of that same shape back into the
 * questions.
 */
package com.torrania.ace.domain.service.survey;

import java.lang.reflect.Array;
import java.util.ArrayList;

public class Survey<OptionType> {
    ArrayList<SurveyQuestion<OptionType>> questionList;

    public Survey() {

        questionList = new ArrayList<>();
    }

    /**
     * Appends the new question after every earlier one, so its index is the question count before
     * the call.
     */
    public SurveyQuestion AddQuestion(String text, String options, int nbrColumns) {

        SurveyQuestion<OptionType> question = new SurveyQuestion<OptionType>(text, options, nbrColumns);
        questionList.add(question);
        return  question;
    }

    public SurveyQuestion<OptionType> GetQuestion(int index) {

        return  questionList.get(index);
    }

    public boolean IsLastQuestion(int index) {

        // True only for size minus one; with no questions only index -1 matches, so callers
        // stepping from 0 never see a last question.
        return questionList.size()-1 == index;
    }

    public int GetQuestionCount() {
        return questionList.size();
    }


    public OptionType[] GetAnswers(Class<OptionType> clazz) {

        // Generic arrays cannot be created with new, so the element class is passed in and the
        // array is built by reflection; slots of unanswered questions stay null.
        @SuppressWarnings("unchecked")
        OptionType answers[] = (OptionType []) Array.newInstance(clazz, GetQuestionCount());

        int i = 0;
        for (SurveyQuestion<OptionType> question : questionList) {
            if (question.isSelected())
                answers[i] = question.getOptionSelected();
            i++;
        }

        return answers;
    }

    public ArrayList<OptionType> GetAnswers(OptionType notAnsweredValue) {

        ArrayList<OptionType> answers = new ArrayList<OptionType>();

        // One entry per question in order, e.g. three questions with only the second answered give
        // [notAnsweredValue, answer, notAnsweredValue].
        for (SurveyQuestion<OptionType> question : questionList) {
            if (question.isSelected()) {
                answers.add(question.getOptionSelected());
            }
            else
                answers.add(notAnsweredValue);
        }
        return answers;
    }

    public void SetAnswers(ArrayList<OptionType> values, OptionType notAnsweredValue) {

        int i = 0;
        for (SurveyQuestion<OptionType> question : questionList) {
            // The check compares references, so a value is skipped only when it is the same object
            // as notAnsweredValue; values must have at least one entry per question or get throws
            // IndexOutOfBoundsException.
            if (values.get(i) != notAnsweredValue) {
                question.setOptionSelected(values.get(i));
            }
            i++;
        }
    }
}

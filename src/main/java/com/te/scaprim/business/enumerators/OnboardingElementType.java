/*
 * Plain constants naming kinds of onboarding elements; no data or methods.
 */
package com.te.scaprim.business.enumerators;

public enum OnboardingElementType {
    QUESTION,
    BIRTHDAY,
    ADDRESS_HOME,
    ADDRESS_TRANSPORT,
    WORKTIME,
    SODEXO,
    COMPANY,
    TRANSPORT,
    HOBBIES,
    ALLERGIES
}
